/*
 * Connects an ISUS instrument on USB to the application's windows and state machine. A lazily
 * created singleton builds one FTDI source, which serves both as the telemetry stream and as the
 * control channel for the command invoker. It hands a frame reader to the acquisition controller,
 * sets up the ancillary info layer and starts a device monitor that calls back on attach and
 * detach. Calibration and package files are looked up in the app data dir by the serial number
 * held in the ancillary bean, so retrieveInstrumentInfo must run before those lookups. Window
 * updates are posted to the Swing event thread.
 */
package com.lorremex.isus.isuscom.ui.controller;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.FTDIUSBSource;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.common.ui.controller.ISUSUIController;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.Ancillary;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.command.USBCommandInvoker;
import com.lorremex.isus.isuscom.response.ISUSResponse;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.ui.ISUSComDashboardTopComponent;
import com.lorremex.isus.isuscom.ui.ISUSComInstaller;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.isus.isuscom.ui.actions.simple.USBConnectAction;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.dataviewer.SourceFrameReader;
import com.lorremex.shared.listener.DeviceMonitor;
import com.lorremex.shared.listener.USBDeviceListener;
import com.lorremex.shared.listener.USBMonitor;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.actions.ViewAcquisitionDisplaySettings;
import com.lorremex.shared.ui.actions.ViewTimeSeriesDisplaySettings;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SensorLoader;
import com.lorremex.shared.util.SensorPanelLoader;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.actions.SystemAction;

public class ISUSComUIController implements USBDeviceListener, ISUSUIController {
	
	// reserve a special name for ISUS log prefix so log naming is ISUSxxxxXXxx
	private static final String ISUS_PREFIX = "ISUS";
	
	/**
	 * Appended after ISUS_ plus the serial number, so serial 1234 gives ISUS_1234.CAL here and
	 * ISUS_1234.ZIP below.
	 */
	private static final String CAL_EXT = ".CAL";
	private static final String ZIP_EXT = ".ZIP";
					
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ISUSComUIController instance;
	
	private ViewAcquisitionDisplaySettings viewAcquisitionSettings;
	
	private ViewTimeSeriesDisplaySettings viewTimeSeriesSettings;
	
	private TelemetrySource telemSource;
	
	private USBCommandInvoker invoker;
	
	private USBMonitor monitor;
	
	private Ancillary ancillary;
	
	private File appdataDir;

	
	/**
	 * Order matters: logging is set up in the app data dir first, and telemSource and invoker must
	 * exist before the frame reader, Ancillary and monitor use them. The monitor starts last so
	 * its callbacks find every field already set.
	 */
	private ISUSComUIController() {
		super();
		
		// Setup data dir first so log files and other files get written to the proper place
		appdataDir = ISUSComInstaller.getAppDataDir();
		ISUSComInstaller.initLog(appdataDir);
		
		AcquisitionController ac = AcquisitionController.getInstance();
		ac.setUIController(this);
		
		viewAcquisitionSettings = SystemAction.get(ViewAcquisitionDisplaySettings.class);
		viewAcquisitionSettings.setUIController(this);
		
		viewTimeSeriesSettings = SystemAction.get(ViewTimeSeriesDisplaySettings.class);
		viewTimeSeriesSettings.setUIController(this);
		
		// Posts its work to the event thread, so the log window is configured after the
		// constructor returns.
		initDataLoggingWindow();		
		initCommunicationSupport();
		createDataFrameReader(telemSource, ac);
						
		ancillary = new Ancillary(invoker);
		// Retry count comes from the user preference, separate from the command retries the
		// invoker reads from ISUSComProperties.
		ancillary.setMaxRetries(NitratePreferences.getRetriesPref());
		
		AncillaryController.init(ancillary);
		
		// Start state in disconnected
		StateController.getInstance().disconnect();
		// Enable further state control via this class
		StateController.getInstance().setUIController(this);
		
		startIsusMonitor();
	}
	
	public static ISUSComUIController getInstance() {
		if (instance == null) {
			instance = new ISUSComUIController();
		}
		return instance;
	}
	
	private void initCommunicationSupport() {
		ISUSComProperties properties = ISUSComProperties.getInstance();
		// The same object is cast to ControlSource below, so this source must implement both
		// roles.
		telemSource = new FTDIUSBSource("FTDIUSBSource", "ISUSCom","ISUS> [H] ? ");
		int maxRetries = properties.getCommandRetries();
		long waitTime = properties.getMaxCommandResponseTime();
		long filewaitTime = properties.getMaxFileValidateTime();
		invoker = new USBCommandInvoker((ControlSource) telemSource, new ISUSResponse(), 
				new ISUSResponseParser(), waitTime, maxRetries, filewaitTime);
	}

	@Override
	public CommandInvoker getCommandInvoker() {
		return invoker;
	}
	
	@Override
	public SensorLoader getTimeSeriesSensorLoader() {
		// Both sensor loaders use the same allowed and default sets and differ only by the panel
		// key.
		SensorLoader sensorLoader = new SensorPanelLoader("TIME_SERIES_PANEL", 
				ISUSComInstaller.build, getAllowedSensors(), getDefaultSensors());
		return sensorLoader;
	}
	
	public SensorLoader getAcqDisplaySensorLoader() {
		SensorLoader sensorLoader = new SensorPanelLoader("ACQUISITION_PANEL", 
				ISUSComInstaller.build, getAllowedSensors(), getDefaultSensors());
		return sensorLoader;
	}

	/**
	 * Keys 0 to 10 follow insertion order, so the sorted map iterates NITRATE first and VOLT_12
	 * last. A new map is built on each call.
	 */
	private SortedMap<Integer, String> getAllowedSensors() {		
		SortedMap<Integer, String> allowedSensors = new TreeMap<Integer, String>();		
		int index = 0;
		allowedSensors.put(index++, "NITRATE");
		allowedSensors.put(index++, "AUX1");
		allowedSensors.put(index++, "AUX2");
		allowedSensors.put(index++, "AUX3");
		allowedSensors.put(index++, "RMSe");
		allowedSensors.put(index++, "T_INT");
		allowedSensors.put(index++, "T_SPEC");
		allowedSensors.put(index++, "T_LAMP");
		allowedSensors.put(index++, "LAMP_TIME");
		allowedSensors.put(index++, "HUMIDITY");
		allowedSensors.put(index++, "VOLT_12");				
		return allowedSensors;
	}

	/**
	 * NITRATE is the only sensor selected by default.
	 */
	private Collection<String> getDefaultSensors() {
		Collection<String> defaultSensors = new ArrayList<String>(); 	
		defaultSensors.add("NITRATE");		
		return defaultSensors;
	}

	/**
	 * Tell the ancillary class to retrieve instrument info from the connected ISUS. 
	 * Stores internally in an AncillaryBean.
	 * @throws LogMsgException 
	 */
	@Override
	public void retrieveInstrumentInfo() throws LogMsgException {
		// Retrieve type, serial number, and firmware
		ancillary.retrieveType();
		// Each retrieval talks to the instrument, and the first LogMsgException skips every
		// retrieval after it.
		ancillary.retrieveSerialNumber();
		ancillary.retrieveFirmwareRev();
		// Retrieve status information
		ancillary.retrieveTotalDiskSpace();
		ancillary.retrieveFreeDiskSpace();
		ancillary.retrieveClockTime();
		ancillary.retrieveLampTime();
	}
	
	/**
	 * Forward firmware revision
	 * @return
	 */
	@Override
	public String getFirmwareRev(){
		// Returns the value stored by the last retrieveFirmwareRev call.
		return ancillary.getAncillaryBean().getFirmwareRev();
	}
	
	/**
	 * Find ZIP package that matches instrument serial number on connected ISUS
	 * @throws LogMsgException
	 */
	@Override
	public void retrievePkgFound() throws LogMsgException {
		ancillary.retrievePkgFound();
	}
	
	/**
	 * @return boolean indicating if ZIP package
	 * that matches the ISUS instrument is on the disk 
	 */
	@Override
	public boolean isPackageFound() {
		// The cast to AncillaryBean is needed to reach getPackageFound.
		AncillaryBean bean = (AncillaryBean) ancillary.getAncillaryBean();
		return bean.getPackageFound();
	}
	
	/**
	 * @return The cal file from the software data dir corresponding
	 * to the connected instrument, based on the serial number.
	 */
	@Override
	public File getCalFile() {
		// Depends on a serial number already retrieved from the instrument.
		String serialNumber = ancillary.getAncillaryBean().getSerialNumber();
		return new File(appdataDir, 
				ISUS_PREFIX + '_' + serialNumber + CAL_EXT);
	}
	
	@Override
	public File getInstrPkgZip() {
		String serialNumber = ancillary.getAncillaryBean().getSerialNumber();
		return new File(appdataDir, 
				ISUS_PREFIX + '_' + serialNumber + ZIP_EXT);
	}
	
	/**
	 * Extracts the Instrument package file from the zip file
	 * @return Instrument package file
	 */
	@Override
	public File getInstrPkgFile(File destinDir){
		String xmlFileName = "";
		// The zip name is derived from the current serial number, as in getInstrPkgZip.
		File zipFileName = getInstrPkgZip();
		// On an IOException only a warning is logged, and the returned File names no extracted
		// entry, so the failure shows up when the caller reads it.
		try{
			ArrayList<File> fileList = 
				ISUSUtils.unzipFile(zipFileName, destinDir);
			//At this point the zip file should only have one entry (The
			//instrument xml file). We will save the list
			//to get to the file name but really it only has one entry.
			xmlFileName = fileList.get(0).getName();
		}catch (IOException ioEx){
			//If the zip file does not exist. This check should be put in
			//Elsewhere and popup a error directing the user to get the file.
			EventLog.instance().warn(LogMessage.M4631, ISUS_PREFIX + "Com");
		}
		return new File(destinDir, xmlFileName);
	}
	
	@Override
	public InstrumentPackage getInstrPkg() throws SharedCoreException {
		InstrumentPkgConfig pkgConfig = InstrumentPkgConfig.getInstance();
		// Extracts into the app data dir itself, next to the zip.
		File pkgFile = getInstrPkgFile(appdataDir);
		boolean addTimeStamps = true;
		// Reads the package with time stamps added.
		InstrumentPackage instrumentPkg = pkgConfig.readPackageFile(pkgFile, addTimeStamps);
		
		// Coefficients are corrected before the package is returned, so every caller gets the
		// corrected package.
		ISUSUtils.correctSpectrumCoefficients(instrumentPkg);

		return instrumentPkg;
	}
	
	/**
	 * Gives both display-settings actions the same frame definition and both windows the same
	 * package, keeping the acquisition and time-series views in step.
	 */
	public void setupSensorDisplaySettings(InstrumentPackage instrumentPkg, 
			TelemetryFrameDefn frameDefn) {
				
		viewAcquisitionSettings.setTelemetryFrameDefn(frameDefn);
		viewTimeSeriesSettings.setTelemetryFrameDefn(frameDefn);
		
		DataAcquisitionWindowTopComponent acqDispWindow = 
		 DataAcquisitionWindowTopComponent.findInstance();
		acqDispWindow.setInstrumentPackage(instrumentPkg);
		
		DataTimeSeriesGraphTopComponent timeSeries =
				DataTimeSeriesGraphTopComponent.findInstance();
		timeSeries.setInstrumentPackage(instrumentPkg);
		
	}
	

	/**
	 * The reader pulls frames from the shared telemetry source and writes to the controller's
	 * console and acquisition output console.
	 */
	private void createDataFrameReader(TelemetrySource telemSource, AcquisitionController ac) {
		SourceFrameReader frameReader =
				new SourceFrameReader(telemSource, ac.getConsole(), 
						ac.getAcquisitionOutputConsole()); 
		ac.setDataFrameReader(frameReader);
	}
	
	@Override
	public void setStartedAcquisition(boolean started) {
		// The started flag is ignored; only a non-forced dashboard refresh happens.
		safeUpdateUIforMode(false);
	}
	
	private void startIsusMonitor() {
		// This controller is the listener, so attach and detach arrive through attachedToPort.
		monitor = new DeviceMonitor(invoker, this);
		monitor.start();
	}
	
	/**
	 * Needs to be called to cleanly close down the application
	 */
	public void stopIsusMonitor() {
		if (monitor != null) {
			monitor.stop();
		}
		
	}

	@Override
	public void safeUpdateUIforMode(final boolean forceReload) {
		// Can be called from any thread because the dashboard work is queued on the event thread.
		// forceReload is passed through unchanged.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				ISUSComDashboardTopComponent win = ISUSComDashboardTopComponent.findInstance();
				try {
					win.open();
					win.updateUIforMode(forceReload);
				} catch (Error e) {
					EventLog.instance().error(LogMessage.M6656, ISUS_PREFIX + "Com", "Dashboard Window", e);
				}
			}
		});		
	}
	
	/**
	 * Set the default data dir and file prefix for the Common Log window
	 */
	private void initDataLoggingWindow() {
		// Sets the log window's folder from the default data dir preference and its file prefix to
		// ISUS.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();
				logWindow.setLogDir(ISUSComPreferences.getDefaultDataDirPref());				
				logWindow.setPrefix(ISUS_PREFIX);
			}
		});
	}
	
	
	@Override
	public void fireAttachedEvent(boolean attached) {
		// On attach the state machine starts a transition into connect, and a setup-mode attempt
		// is queued on the event thread.
		if (attached) {
			// Enable GUI to set connected state
			boolean stopAcquisition = false;
			StateController.getInstance().startTransition(true);
			
			// Enable acquisition window to capture...
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// This local shadows the ancillary field and uses the shared
					// AncillaryController instance.
					AncillaryInterface ancillary = AncillaryController.getInstance();
					ancillary.startSetupModeAttempt(AcquisitionController.getInstance(), false);						
				}
			});
			
			
		} else {
			// Set message for acquire mode
			if (StateController.getInstance().isAcquisitionMode()) {
				// Warns on detach during acquisition mode. If neither acquisition nor setup mode
				// is active, no dialog is shown.
				String message = "The lamp is still on, you must remove main power or the lamp will continue to burn.";
				NotifyDescriptor d = new NotifyDescriptor.Confirmation(message, "Warning", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.WARNING_MESSAGE);
				DialogDisplayer.getDefault().notify(d);
			// Set message for setup mode
			} else if (StateController.getInstance().isSetupMode()) {
				// Warns on detach during setup mode.
				String message = "If the ISUS is powered it will stay in Setup Mode and not collect any data. " + 
				 "\n" + "To ensure the ISUS collects data you must remove main power to allow the ISUS to fully discharge, " +
				 "\n" + "or reconnect USB and shutdown the application with USB attached.";
				NotifyDescriptor d = new NotifyDescriptor.Confirmation(message,"Warning", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.WARNING_MESSAGE);
				DialogDisplayer.getDefault().notify(d);
			}
			
			// Disable GUI controls
			StateController.getInstance().disconnect();
			// Clears the setup-mode flag so a later attach does not start from a stale setup
			// state.
			AncillaryController.getInstance().getAncillaryBean().setSetupMode(false);			
		}
	}
	
	@Override
	public void attachedToPort(boolean attached) {
		
		// On attach, transition(true) below calls startTransition(true) again after
		// fireAttachedEvent has already called it. On both attach and detach the dashboard is
		// refreshed at the end.
		fireAttachedEvent(attached);
		
		if (attached) {
			transition(true);
		}				
		// Safely load the dashboard first time - important when launching application with instrument connected.
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void enteredSetupMode(boolean stoppedAcquisition) {
		// If acquisition was stopped to reach setup mode, state goes straight to connected with a
		// forced dashboard reload. Otherwise the connect menu action runs through StateController.
		if (stoppedAcquisition) {
			connect();
			safeUpdateUIforMode(true);		
		} else {
			// Perform the action equivalent to menu item to connect
			USBConnectAction action = new USBConnectAction(); 
			StateController.getInstance().executeAction(action);
		}		
	}
	
	@Override
	public void enteredAcquireMode(boolean startedAcquisition) {		
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void fireStartAcquisitionEvent() {
		// Each fire method updates StateController first and then queues a dashboard refresh that
		// is not forced.
		StateController.getInstance().startAcquisition();
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void fireStopAcquisitionEvent() {
		StateController.getInstance().stopAcquisition();
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void fireStartProcessingEvent() {
		StateController.getInstance().startProcessing();
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void fireStopProcessingEvent() {
		StateController.getInstance().stopProcessing();
		safeUpdateUIforMode(false);
	}
	
	@Override
	public void transition(boolean isEnteringConnect) {		
		// true means the transition is into connect, false means it is out of connect.
		StateController.getInstance().startTransition(isEnteringConnect);		
	}
	
	@Override
	public void connect() {
		StateController.getInstance().connect();
	}
	
	@Override
	public void disconnect() {
		StateController.getInstance().disconnect();
	}	
	
	public void sendDataAcquisitionMetaData(Collection<Sensor> values) {
		// Forwards sensor metadata to the acquisition window singleton.
		DataAcquisitionWindowTopComponent acqWin =  DataAcquisitionWindowTopComponent.findInstance();
		acqWin.sendMetaData(values);
	}

	public void sendTimeSeriesMetaData(Collection<Sensor> values) {
		// Forwards sensor metadata to the time-series graph singleton.
		DataTimeSeriesGraphTopComponent graphWin = DataTimeSeriesGraphTopComponent.findInstance();
		graphWin.sendMetaData(values);
	}
}

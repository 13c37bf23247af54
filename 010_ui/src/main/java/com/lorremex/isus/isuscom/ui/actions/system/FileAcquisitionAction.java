package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.isus.common.ui.actions.simple.ViewAbsorbanceGraphAction;
import com.lorremex.isus.common.ui.actions.simple.ViewSpectrumGraphAction;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.ISUSFileViewer;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.isus.isuscom.ui.actions.simple.ViewDataAcquisitionWindowAction;
import com.lorremex.isus.isuscom.ui.actions.simple.ViewDataTimeSeriesGraphAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.ui.wizards.StartAcquisitionWizardPanel1;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.simple.ViewLoggingWindowAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SensorLoader;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.Cursor;
import java.awt.Dialog;
import java.io.File;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.SortedMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

/**
 * This action performs a data acquisition from an ISUS raw data file
 * using the settings chosen in a wizard to configure the acquisition.
 * 
 */
@SuppressWarnings("all")
public final class FileAcquisitionAction extends CallableSystemAction implements
		SharedAction, DisconnectedStateAction, ConnectedStateAction {

	private static final long serialVersionUID = -8661631472084304427L;

	private static final String TITLE = ActionMessages
			.getString("AcquisitionAction.1"); //$NON-NLS-1$

	/**
	 * Passed to setupAcquisition as the replay frame rate.
	 */
	private static final double FRAME_RATE = 1000;

	private WizardDescriptor.Panel[] panels;

	private ErrorHandler handler;

	public FileAcquisitionAction() {
		super();
	}

	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}

	/**
	 * Replays the file on a new background thread so the event thread stays free. Start and stop
	 * processing events bracket the replay. Swing cursor changes are queued onto the event thread.
	 */
	private void replayDataFile(final ISUSFileViewer fileViewer) {
		// Setup the acquisition
		boolean timeStamped = true;
		fileViewer.setupAcquisition(FRAME_RATE, timeStamped);

		// create a Runnable to start the acquisition
		Runnable replay = new Runnable() {
			public void run() {

				// fire an Acquisition Start so listeners know the acquisition is running
				AcquisitionController acqController = AcquisitionController.getInstance();
				// Fired on the replay thread before any frames are processed, so listeners are
				// ready when data arrives.
				acqController.fireStartProcessingEvent();

				// change the cursor to warn the user we are processing
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JFrame mainWin = (JFrame) WindowManager.getDefault()
								.getMainWindow();
						mainWin.getGlassPane().setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						mainWin.getGlassPane().setVisible(true);
					}
				});

				// do the acquisition and display the data
				try {
					fileViewer.doAcquisition();
				} catch (SharedCoreException ex) {
					EventLog.instance().error(LogMessage.M6615, "ISUSCom", ex);
					// The error is reported but not rethrown, so the cursor restore and the stop
					// event below still run after a SharedCoreException.
					handler.handleError(ex);
				}

				// restore the cursor after we have finished processing
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();
						mainWin.getGlassPane().setCursor(
								Cursor.getDefaultCursor());
						mainWin.getGlassPane().setVisible(false);
					}
				});

				// send a stop processing event to the listeners to let them
				// know the acquisition has completed
				acqController.fireStopProcessingEvent();

			} // END replay.run()
		};

		// execute the acquisition on a new thread
		Thread runner = new Thread(replay);
		runner.start();
	} // END replayDataFile()

	/**
	 * Unlike the live action, this has no state or power check: it runs the wizard and replays the
	 * chosen raw file.
	 */
	public void performAction() {
		// set up the wizard
		final WizardDescriptor wizardDescriptor = new WizardDescriptor(
				getPanels());
		wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
		wizardDescriptor.setTitle(TITLE);

		// Start the wizard
		Dialog dialog = DialogDisplayer.getDefault().createDialog(
				wizardDescriptor);
		dialog.setVisible(true);
		dialog.toFront();

		// check if wizard was cancelled
		boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;

		// not cancelled, start acquisition
		if (!cancelled) {
			StateController stateController = StateController.getInstance();
			
			// the absorbance graph, only used when not in concentration mode

			AbsorbanceGraphTopComponent absorbGraph = null;
			
			// get the instrument package from the wizard

			InstrumentPackage instrumentPkg = (InstrumentPackage) wizardDescriptor
					.getProperty(SharedGUIConstants.packageKey);

			// get the spectrum type (transfer mode) from the wizard
			TransferMode transferMode = (TransferMode) wizardDescriptor
					.getProperty(SharedGUIConstants.transModeKey);
			
			// get the chemical species from the wizard
			SortedMap<String, String> chemMap = (SortedMap<String, String>) wizardDescriptor
					.getProperty(SharedGUIConstants.chemSpecKey);

			// get the main log window
			LogWindowTopComponent logWindow = LogWindowTopComponent
					.findInstance();

			// get the acquisition monitor window
			AcquisitionMonitorTopComponent acqMonWindow = AcquisitionMonitorTopComponent
					.findInstance();
			acqMonWindow.setInstrumentPackage(instrumentPkg);

			// get the acquisition display

			DataAcquisitionWindowTopComponent acqDispWindow = DataAcquisitionWindowTopComponent
					.findInstance();
			acqDispWindow.setDisplayDigits(ISUSComPreferences
					.getDecimalPlacesPref());
			acqDispWindow.setUseGMT(ISUSComPreferences.getUseUTCPref());
			acqDispWindow.setInstrumentPackage(instrumentPkg);

			// get the time series window
			DataTimeSeriesGraphTopComponent timeSeries = DataTimeSeriesGraphTopComponent
					.findInstance();
			timeSeries.setUseGMT(ISUSComPreferences.getUseUTCPref());
			timeSeries.setInstrumentPackage(instrumentPkg);

			// get the spectrum window
			SpectrumGraphTopComponent spectrum = SpectrumGraphTopComponent
					.findInstance();

			// set up the pop-up windows as necessary
			stateController.executeAction(new ViewLoggingWindowAction());
			stateController.executeAction(new ViewDataAcquisitionWindowAction());
			stateController.executeAction(new ViewDataTimeSeriesGraphAction());

			// get the Acquisition controller
			AcquisitionController acqController = AcquisitionController
					.getInstance();

			// get the error handler from the state controller
			setErrorHandler(stateController.getErrorHandler());

			try {

				// transferMode must be non-null. Outside CONCENTRATION mode the absorbance and
				// spectrum graphs are opened and absorbGraph is set.
				if (!transferMode.equals(TransferMode.CONCENTRATION)) {
					// open the Absorbance Graph window
					absorbGraph = AbsorbanceGraphTopComponent.findInstance();
					absorbGraph.setInstrumentPackage(instrumentPkg);
					absorbGraph.setMinWL(NitratePreferences
							.getAbsorbancePref());

					stateController
							.executeAction(new ViewAbsorbanceGraphAction());
					stateController.executeAction(new ViewSpectrumGraphAction());
				}

				// get the file names from the wizard
				String rawFilePath = (String) wizardDescriptor
						.getProperty(SharedGUIConstants.rawKey);
				File calFile = (File) wizardDescriptor
						.getProperty(SharedGUIConstants.referenceFileKey);

				// The wizard must supply a raw path, since File rejects a null path with a
				// NullPointerException.
				File rawFile = new File(rawFilePath);

				// get the log files to send output to
				OutputStream setupConsole = acqController.getConsole();
				OutputStream frameConsole = acqController
						.getAcquisitionOutputConsole();

				// create the data frame reader
				FileFrameReader ffr = new FileFrameReader(rawFile, setupConsole,
						frameConsole);
				
				// construct the viewer
				ISUSFileViewer fileViewer = 
						new ISUSFileViewer(ffr, instrumentPkg, transferMode,
								           chemMap, acqDispWindow, logWindow, 
								           spectrum, spectrum);
				fileViewer.addConsumer(acqMonWindow);
				fileViewer.addConsumer(acqDispWindow);
				fileViewer.addConsumer(timeSeries);

				// set the ancillary meta data
				if(SharedPreferences.getAdvancedUI()) {
					ISUSComUIController uiController = ISUSComUIController.getInstance();
					TelemetryFrameDefn frameDefn = 
						ISUSComUtils.getLightFrameDefinition(instrumentPkg, transferMode);
					SensorLoader acqDispLoader = uiController.getAcqDisplaySensorLoader();
					SensorLoader timeSeriesLoader = uiController.getTimeSeriesSensorLoader();
					Collection<Sensor> ancilSensors = 
						acqDispLoader.getIncludedSensors(frameDefn).values();
					acqDispWindow.sendMetaData(ancilSensors);
					ancilSensors = timeSeriesLoader.getIncludedSensors(frameDefn).values();
					timeSeries.sendMetaData(ancilSensors);
				}
				else {
					Collection<Sensor> ancilSensors = fileViewer.getAncillarySensorMap().values();
					acqDispWindow.sendMetaData(ancilSensors);
					timeSeries.sendMetaData(ancilSensors);
				}

				// set the absorbance graph meta data	
				if(null != absorbGraph) {
					fileViewer.addConsumer(absorbGraph);
					CalFileParser parser = new CalFileParser(calFile);
					absorbGraph.sendMetaData(parser.getCalibrationBean());
				}

				acqMonWindow.reset();
				spectrum.reset();

				// Last step. Errors raised on the replay thread surface through its own handler
				// call, not this catch.
				replayDataFile(fileViewer);

			} catch (SharedCoreException ex) {
            	EventLog.instance().error(LogMessage.M6615, "ISUSCom", ex);
            	handler.handleError(ex);
			}
		}
	}

	private WizardDescriptor.Panel[] getPanels() {

		if (panels == null) {
			panels = new WizardDescriptor.Panel[] {
					new StartAcquisitionWizardPanel1(true)
			};
			// Shares the live action's panel setup so both wizards look the same.
			AcquisitionAction.setPanelProperties(panels);
		}
		return panels;
	}

	public String getName() {
		return NbBundle.getMessage(FileAcquisitionAction.class,
				"CTL_FileAcquisitionAction");
	}

	@Override
	protected void initialize() {
		super.initialize();
		putValue(ActionMessages.getString("FileAcquisitionAction.1"), //$NON-NLS-1$
				Boolean.TRUE);
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * Runs performAction on the calling thread, so the wizard and window setup happen there and
	 * only the replay itself is moved to a background thread.
	 */
	protected boolean asynchronous() {
		return false;
	}
}

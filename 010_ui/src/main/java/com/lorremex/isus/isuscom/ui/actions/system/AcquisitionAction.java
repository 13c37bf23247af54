/*
 * Starts or stops a live acquisition, depending on whether the state controller is in setup mode
 * or acquisition mode. To start, it checks that the instrument's main power is on, showing a
 * one-panel wizard, and after Finish runs startAcquisition later on the Swing event thread.
 * startAcquisition reads the package, modes and chemical species that the wizard stored as
 * properties and prepares the display windows. It then builds an ISUSStreamViewer over the
 * acquisition controller's frame reader, hands it to that controller and fires the start sequence.
 * To stop, it runs the shared stop action and begins a state transition.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.isus.common.ui.actions.simple.ViewAbsorbanceGraphAction;
import com.lorremex.isus.common.ui.actions.simple.ViewSpectrumGraphAction;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.ISUSStreamViewer;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.isus.isuscom.ui.actions.simple.ViewDataAcquisitionWindowAction;
import com.lorremex.isus.isuscom.ui.actions.simple.ViewDataTimeSeriesGraphAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.ui.wizards.StartAcquisitionWizardPanel1;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.DataFrameReader;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.simple.ViewLoggingWindowAction;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SensorLoader;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.SortedMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Start Acquisition
 * 
 */
@SuppressWarnings("all")
public class AcquisitionAction extends CallableSystemAction implements
		SharedAction, ConnectedStateAction, AcquisitionStateAction {

	private static final long serialVersionUID = -708700843326870206L;

	/**
	 * Wizard title, applied through the "{0}" title format in performAction.
	 */
	private String ISUS_acquisition_title = ActionMessages
			.getString("AcquisitionAction.0"); //$NON-NLS-1$

	/**
	 * Message and title of the confirm dialog that isInstrumentMainPowerOn repeats while power is
	 * off.
	 */
	private String extPwrMsg = ActionMessages.getString("AcquisitionAction.2"); //$NON-NLS-1$

	private String extPwrTitle = ActionMessages.getString("AcquisitionAction.3"); //$NON-NLS-1$

	/**
	 * Built on the first getPanels call and reused for every later wizard.
	 */
	private WizardDescriptor.Panel[] panels;

	/**
	 * performAction sets this from the state controller before the power check; the power check
	 * and startAcquisition report failures through it.
	 */
	private ErrorHandler handler;

	public AcquisitionAction() {
    }

	public String getName() {
		return NbBundle.getMessage(AcquisitionAction.class,
				"CTL_Acquisition_Action");
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * False makes performAction run synchronously, so the modal wizard blocks until it closes and
	 * the finish check reads its final value.
	 */
	protected boolean asynchronous() {
		return false;
	}

	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}

	/**
	 * Runs only after the wizard finished. It reads the property keys the wizard panel filled in
	 * and casts them to the expected types, so those panels must store values of these types.
	 */
	private void startAcquisition(WizardDescriptor wizardDescriptor) {
		ISUSComUIController uiController = ISUSComUIController.getInstance();
		StateController stateController = StateController.getInstance();

		AbsorbanceGraphTopComponent absorbGraph = null;

		InstrumentPackage instrumentPkg = (InstrumentPackage) wizardDescriptor
				.getProperty(SharedGUIConstants.packageKey);
		OperationalMode operatationMode = (OperationalMode) wizardDescriptor
		.getProperty(SharedGUIConstants.opModeKey);
		TransferMode transferMode = (TransferMode) wizardDescriptor
				.getProperty(SharedGUIConstants.transModeKey);

		SortedMap<String, String> chemMap = (SortedMap<String, String>) wizardDescriptor
				.getProperty(SharedGUIConstants.chemSpecKey);

		LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();

		AcquisitionMonitorTopComponent acqMonWindow = AcquisitionMonitorTopComponent
				.findInstance();
		acqMonWindow.setInstrumentPackage(instrumentPkg);

		DataAcquisitionWindowTopComponent acqDispWindow = DataAcquisitionWindowTopComponent
				.findInstance();
		// Display precision and UTC setting come from preferences, not the wizard, and are applied
		// before any frame reaches the windows.
		acqDispWindow.setDisplayDigits(ISUSComPreferences
				.getDecimalPlacesPref());
		acqDispWindow.setUseGMT(ISUSComPreferences.getUseUTCPref());
		acqDispWindow.setInstrumentPackage(instrumentPkg);

		DataTimeSeriesGraphTopComponent timeSeries = DataTimeSeriesGraphTopComponent
				.findInstance();
		timeSeries.setUseGMT(ISUSComPreferences.getUseUTCPref());
		timeSeries.setInstrumentPackage(instrumentPkg);

		SpectrumGraphTopComponent spectrum = SpectrumGraphTopComponent
				.findInstance();

		// Open all Windows (on a safe thread)
		stateController.executeAction(new ViewLoggingWindowAction());
		stateController.executeAction(new ViewDataAcquisitionWindowAction());
		stateController.executeAction(new ViewDataTimeSeriesGraphAction());

		// Get the Acquisition control
		AcquisitionController acqController = AcquisitionController
				.getInstance();

		try {

			// The absorbance and spectrum graphs open only for non-concentration transfer modes.
			// With CONCENTRATION, absorbGraph stays null, so it is neither a consumer nor sent
			// calibration data.
			if (!transferMode.equals(TransferMode.CONCENTRATION)) {
				// open the Absorbance Graph window
				absorbGraph = AbsorbanceGraphTopComponent.findInstance();
				absorbGraph.setInstrumentPackage(instrumentPkg);
				absorbGraph.setMinWL(NitratePreferences.getAbsorbancePref());

				stateController.executeAction(new ViewAbsorbanceGraphAction());
				stateController.executeAction(new ViewSpectrumGraphAction());
			}

			// Used only to parse calibration data for the absorbance graph further down.
			File calFile = uiController.getCalFile();

			// The viewer reads frames from the reader that the acquisition controller owns, rather
			// than opening its own.
			DataFrameReader dfr = acqController.getDataFrameReader();

			// get the viewer
			ISUSStreamViewer streamViewer = 
				new ISUSStreamViewer(dfr, instrumentPkg, transferMode, chemMap,
						             acqDispWindow, logWindow, spectrum, spectrum);
			// Each added window receives the frames the viewer processes; the absorbance graph
			// joins only when it was opened above.
			streamViewer.addConsumer(acqMonWindow);
			streamViewer.addConsumer(acqDispWindow);
			streamViewer.addConsumer(timeSeries);
			if(null != absorbGraph) {				
				streamViewer.addConsumer(absorbGraph);
			}

			// Send Frame data consumers Ancillary Sensor data
			if(SharedPreferences.getAdvancedUI()) {
				// In advanced UI mode, each window gets only the sensors its own loader includes
				// for the light frame definition, so the two windows may show different sets.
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
				// Otherwise both windows get the same full ancillary sensor set found by the
				// viewer.
				Collection<Sensor> ancilSensors = streamViewer.getAncillarySensorMap().values();
				acqDispWindow.sendMetaData(ancilSensors);
				timeSeries.sendMetaData(ancilSensors);
			}

			if(null != absorbGraph) {
				CalFileParser parser = new CalFileParser(calFile);
				absorbGraph.sendMetaData(parser.getCalibrationBean());
			}

			// Clears data left from any earlier run before the new viewer starts feeding these
			// windows.
			acqMonWindow.reset();
			spectrum.reset();

			// Registering the viewer is the last step that can fail; the catch below returns
			// early, so logging is not enabled and the start event is not fired.
			acqController.setDataViewer(streamViewer);
			
		} catch (SharedCoreException ex) {
			// Errors are logged to the event log and also shown through the handler.
			EventLog.instance().error(LogMessage.M6615, "ISUSCom", ex);
			handler.handleError(ex);
			return;
		}

		// Logging is switched on only once the viewer is in place.
		logWindow.enableLogging(true);

		// Send a starting Event to all watching components
		// (on a safe thread)
		fireAcquisitionStartEvent(operatationMode);

	} // END startAcquisition(WizardDescriptor)

    /**
     * Calls the mode update with false before running the stop action, then starts a state
     * transition.
     */
    private void stopAcquisition() {
    	StateController stateController = StateController.getInstance();
    	
		// stopping acquisition
		ISUSComUIController.getInstance().safeUpdateUIforMode(false);

		// CallableSystemAction.get returns the shared instance of the stop action, so the state
		// controller runs the same object the menus use.
		com.lorremex.shared.ui.actions.system.StopAcquisitionModeAction action = 
			(com.lorremex.shared.ui.actions.system.StopAcquisitionModeAction)
			CallableSystemAction.get(com.lorremex.shared.ui.actions.system.StopAcquisitionModeAction.class);
		stateController.executeAction(action);

		stateController.startTransition(false);    	
    } // END stopAcquisition()

	/**
	 * Acts as a toggle: in setup mode it starts an acquisition, in acquisition mode it stops one,
	 * and in any other mode it does nothing.
	 */
	public void performAction() {

		StateController stateController = StateController.getInstance();

		if(stateController.isSetupMode()) {
           	setErrorHandler(stateController.getErrorHandler());

			if (isInstrumentMainPowerOn()) {
				// The dialog is modal, so the lines below run only once the user has closed the
				// wizard.
				final WizardDescriptor wizardDescriptor = new WizardDescriptor(getPanels());
				wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
				wizardDescriptor.setTitle(ISUS_acquisition_title);
				Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
				dialog.setVisible(true);
				dialog.toFront();

				// Any close other than Finish, such as Cancel or the window close box, counts as
				// cancelled.
				boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
				if (!cancelled) {
					// Deferred with invokeLater, so the windows are configured on the event thread
					// after the dialog has closed.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							startAcquisition(wizardDescriptor);
						}
					});
				}
			}
		}
		else if(stateController.isAcquisitionMode()) {
			// Stopping is also deferred to the event thread, so the order matches the start path.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stopAcquisition();
				}
			});
		}
		
	} // END performAction()

	/**
	 * Send acquisition started event to all listeners
	 * 
	 * @param operationMode the operational mode to start acquiring in
	 *  
	 */
	public void fireAcquisitionStartEvent(OperationalMode operationMode) {
		// Called by startAcquisition as its final step, once the viewer is registered.
		ISUSComUIController uiController = ISUSComUIController.getInstance();		
		AcquisitionController acqController = 	AcquisitionController.getInstance();

		// Make sure all Modes setup properly
		StateController.getInstance().startTransition(false);
		// The mode update runs before the ancillary controller starts the acquire attempt and
		// again after it, so menu states are set on both sides of that call.
		uiController.safeUpdateUIforMode(false);

		// Enable the Ancillary Controller for Acquisition
		AncillaryController.getInstance().startAcquireModeAttempt(operationMode, acqController);

		// Ensure the menu items states are properly set for the start of acquisition
		uiController.safeUpdateUIforMode(false);

	} // END fireAcquisitionStartEvent()		
	
	/**
	 * Helper method that automatically set correct wizard panel properties
	 * 
	 * @param panels
	 *            The wizard pages that should be auto-configured
	 */
	public static void setPanelProperties(WizardDescriptor.Panel[] panels) {
		// All panels share one steps array of component names. With one panel named "A", steps is
		// ["A"] and that panel's selected index is 0.
		String[] steps = new String[panels.length];
		for (int i = 0; i < panels.length; i++) {
			Component c = panels[i].getComponent();
			steps[i] = c.getName();
			// A panel whose component is not a JComponent still adds its name to steps but gets no
			// client properties.
			if (c instanceof JComponent) { // assume Swing components
				JComponent jc = (JComponent) c;
				jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
				jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
				jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
				jc.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(i));
				jc.putClientProperty("WizardPanel_contentData", steps);
			}
		}
	}

	/**
	 * Panel 1 is built with false, while file replay builds it with true.
	 */
	private WizardDescriptor.Panel[] getPanels() {

		if (panels == null) {
			panels = new WizardDescriptor.Panel[] {
					new StartAcquisitionWizardPanel1(false) };
			setPanelProperties(panels);
		}
		return panels;
	}

	/**
	 * Loops while power is off and the user keeps pressing OK, pausing 500 ms before each
	 * re-query. If power is on from the start, option stays 0 and the result is true. If the user
	 * presses Cancel or closes the dialog, option becomes non-zero, so the loop ends and the
	 * result is false.
	 */
	public boolean isInstrumentMainPowerOn() {
		int option = 0;

		try {
			while (!getPowerFlag() && option == 0) {
				option = JOptionPane.showConfirmDialog(null, extPwrMsg,
						extPwrTitle, JOptionPane.OK_CANCEL_OPTION);

				try {
					Thread.sleep(500);
				} catch (InterruptedException intEx) {
				}

			}
		} catch (LogMsgException ex) {
			// A failed power query is reported through the handler and treated as power off.
			handler.handleError(ex);

			return false;
		}

		return (option == JOptionPane.OK_OPTION);
	}

	/**
	 * retrievePowered must run first, so the bean holds a fresh reading rather than an earlier
	 * one.
	 */
	private boolean getPowerFlag() throws CommInterfaceException,
			SharedCoreException {
		AncillaryInterface ancil = AncillaryController.getInstance();

		ancil.retrievePowered();

		return ancil.getAncillaryBean().getPowered();
	}
}

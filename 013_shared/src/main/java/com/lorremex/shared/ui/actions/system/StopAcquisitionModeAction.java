/*
 * Ends data acquisition. It disables logging in the log window and stops the log if it had
 * started. It then stops the acquisition controller's current data viewer, if there is one. Last,
 * it fires the acquisition stop event.
 */
package com.lorremex.shared.ui.actions.system;

import com.lorremex.shared.DataViewer;
import com.lorremex.shared.FileDataViewer;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.StateController;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public final class StopAcquisitionModeAction extends CallableSystemAction 
		implements AcquisitionStateAction {

	private static final long serialVersionUID = 858447356886436861L;
	private String stopAcquisitionIcon = ActionMessages.getString("StopAcquisitionModeAction.0");
	
	public void performAction() {
		LogWindowTopComponent win = LogWindowTopComponent.findInstance();
		AcquisitionController acqController = AcquisitionController.getInstance();
		// Logging is disabled before the started check, and stopLogging runs only when a log is in
		// progress.
		win.enableLogging(false);
		if (win.isLoggingStarted())
			win.stopLogging();	
		
		DataViewer viewer = acqController.getDataViewer();
		if (viewer != null) {
			// only viewers that do not read from a file start a state transition
			if (!(viewer instanceof FileDataViewer)) {
			    StateController controller = StateController.getInstance();
				// The transition is started before viewer.stopAcquisition, so the order is
				// transition first, then stop.
				controller.startTransition(false);
			}

			viewer.stopAcquisition();
		}
		// Fired even when there is no data viewer, so listeners hear of the stop in every case.
		acqController.fireAcquisitionStopEvent();
	}

	public String getName() {
		return NbBundle.getMessage(StopAcquisitionModeAction.class, 
				"CTL_StopAcquisitionModeAction");
	}

	protected String iconResource() {
		// The icon path comes from the action messages bundle and is read once, when the action is
		// created.
		return stopAcquisitionIcon;
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	protected boolean asynchronous() {
		return false;
	}
}

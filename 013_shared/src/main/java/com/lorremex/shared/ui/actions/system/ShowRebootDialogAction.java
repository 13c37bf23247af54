package com.lorremex.shared.ui.actions.system;

import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.simple.RebootAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;

import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action that issues a system reboot command. Current implementation presents a dialog
 * asking the user whether or not a reboot command should be executed.
 * 
 *
 */
public class ShowRebootDialogAction extends CallableSystemAction 
		implements SharedAction, ConnectedStateAction {
	
	// Default time before the system is back on-line.
	private static final int DEF_REBOOT_TIME = 30;
	
	private ErrorHandler handler;	
	/**
	 * Seconds until the system is back online, 30 by default. The value is read when the reboot
	 * thread runs, not when OK is clicked.
	 */
	private int rebootTime = DEF_REBOOT_TIME;

	/**
	 * Creates a new <code>ShowRebootDialogAction</code> object.
	 */
	public ShowRebootDialogAction() {
		ErrorHandler eh = StateController.getInstance().getErrorHandler();
		setErrorHandler(eh);
	}
	
	/**
	 * Update the time until the system comes back online after a reboot.
	 * @param rebootTime The time in seconds before system becomes available.
	 */
	public void setRebootTime(int rebootTime) {
		this.rebootTime = rebootTime;
	}
	
	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Called when clicked. Displays reboot confirmation dialog and sends a reboot command
	 * for the system when OK is clicked.
	 * 
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	public void performAction() {
		String rebootMsg = ActionMessages.getString("ShowRebootDialogAction.0");
		String rebootTitle = ActionMessages.getString("ShowRebootDialogAction.1");
		
		// Any answer other than OK, including closing the prompt, sends no reboot.
		int retValue = JOptionPane.showConfirmDialog(null, rebootMsg, rebootTitle, JOptionPane.OK_CANCEL_OPTION);
			
		if (retValue == JOptionPane.OK_OPTION) {
			// The reboot command and the events that follow it run on their own thread, so the
			// caller does not wait for them.
			Runnable runReboot = new Runnable() {
				public void run() {
					RebootAction rebootAction = new RebootAction(rebootTime);
					StateController.getInstance()
									.executeAction(rebootAction);
					
					AncillaryInterface ancillary = AncillaryController.getInstance();
					// Setup mode is cleared on the bean before the setup start event fires, so
					// listeners already see it off.
					ancillary.getAncillaryBean().
						setSetupMode(false);
					
					AcquisitionController.getInstance().fireSetupStartEvent(true);
				}
			};
			// spawn a new thread to send the reboot command
			new Thread(runReboot).start();
		}
	}
	
	protected void initialize() {
		super.initialize();
		putValue("noIconInMenu", Boolean.TRUE); //NOI18N
	}
	
	public String getName() {
		return NbBundle.getMessage(ShowRebootDialogAction.class, "CTL_ShowRebootDialogAction");
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	protected boolean asynchronous() {
		return false;
	}			
}

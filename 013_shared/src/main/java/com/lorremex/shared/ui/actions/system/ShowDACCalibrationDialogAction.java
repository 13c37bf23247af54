package com.lorremex.shared.ui.actions.system;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.panels.DACPanel;
import com.lorremex.shared.util.SharedCoreException;

import java.awt.Dialog;

import javax.swing.JOptionPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action that brings up the DAC calibration dialog. If no external power source is
 * attached to the unit, the user is first asked to attach one or to cancel the
 * calibration process.
 * 
 *
 */
public final class ShowDACCalibrationDialogAction extends CallableSystemAction 
	implements SharedAction, ConnectedStateAction {

	private String extPwrTitle = ActionMessages.getString("DACCalibrationAction.0");;
	private String extPwrMsg = ActionMessages.getString("DACCalibrationAction.1");
	private ErrorHandler handler;
	
	public void setErrorHandler(ErrorHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Gets whether or not external power is supplied.
	 * @return the value of the external power flag
	 * @throws CommInterfaceException thrown if there is an internal error retrieving external power status
	 * @throws SharedCoreException
	 */
	private boolean getPowerFlag() throws CommInterfaceException, SharedCoreException {	
		AncillaryInterface ancillary = AncillaryController.getInstance();	
		ancillary.retrievePowered();
		AncillaryBeanInterface bean = ancillary.getAncillaryBean();
		
	    return bean.getPowered();
	}

	/**
	 * Performs the DAC Calibration action.
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	public void performAction() {
		// This starts at 0, the value of JOptionPane.OK_OPTION. If power is already present, the
		// loop never runs and the calibration dialog opens without a prompt.
		int retValue = 0;
		/*
		 * Keep asking until external power is detected or the user cancels.
		 */
		try {		    
		    // The loop repeats while unpowered and the last answer was OK. Cancel or closing the
		    // prompt leaves retValue non-zero, which ends the loop and skips calibration even if
		    // power has since arrived.
		    while ((!getPowerFlag()) && (retValue == 0)) {		    	
				retValue = JOptionPane.showConfirmDialog(null, extPwrMsg, extPwrTitle, JOptionPane.OK_CANCEL_OPTION);
                // we cannot proceed unless we have a power source connected
				try {	
					// brief pause before checking the power flag again
					Thread.sleep(500);
				} catch (InterruptedException intEx) { }
			}
		} catch (LogMsgException ex) {
			// A failure reading the power status ends the action before any dialog appears. The
			// handler must already have been set through setErrorHandler.
			handler.handleError(ex);
			return;
		}

		if (retValue == JOptionPane.OK_OPTION) {
			/* show the DAC calibration dialog */
			DACPanel dacPanel = new DACPanel();
			// The stop button is the only button, the default value and the sole closing option.
			Object[] buttons = {ActionUtil.STOP_DAC_BUTTON};
			DialogDescriptor dd = 
				new DialogDescriptor(dacPanel, "DAC Calibration", false, buttons, ActionUtil.STOP_DAC_BUTTON, 0, 
									 HelpCtx.DEFAULT_HELP, dacPanel);
			dd.setClosingOptions(buttons);
			// The descriptor is built non-modal, then made modal here, so setVisible blocks until
			// the stop button closes it.
			dd.setModal( true );
			dd.setHelpCtx(new HelpCtx("DAC_Calibration"));
			Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
			dialog.setResizable(false);
			dialog.setVisible(true);
			dialog.toFront();
		}
	}
	
	/** Gets the name of this action.
	 * @see org.openide.util.actions.CallableSystemAction#getName()
	 */
	public String getName() {
		return NbBundle.getMessage(ShowDACCalibrationDialogAction.class, "CTL_DACCalibration");
	}
	
	protected void initialize() {
		super.initialize();
		putValue("noIconInMenu", Boolean.TRUE); //NOI18N
	}
	
	/** Gets the help context (the default help context).
	 * @see org.openide.util.actions.CallableSystemAction#getHelpCtx()
	 */
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	/** Sets this as a FALSE asynchronous action.
	 * @see org.openide.util.actions.SystemAction#asynchronous()
	 */
	protected boolean asynchronous() {
		// performAction runs synchronously on the invoking thread, so the prompts and dialog are
		// shown from there.
		return false;
	}		
}

/*
 * Opens a modal "Compare Calibration Files" dialog built around a CompareCalibrationPanel. The
 * panel is given the shared ISUSComPreferences instance, a .cal file format and the Compare
 * button, and it also listens to the dialog buttons. Only Close shuts the dialog, so Compare can
 * be pressed any number of times while it is open. The action is marked for both connected and
 * disconnected states and runs synchronously.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.common.ui.panels.CompareCalibrationPanel;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * An action to show comparison of two calibration files. 
 */
public class ShowCompareCalibrationAction extends CallableSystemAction implements SharedAction,
                                                                                  ConnectedStateAction, 
                                                                                  DisconnectedStateAction {
   
	/**
	 * Preferences singleton, fetched when the action is instantiated and passed to each comparison
	 * panel this action creates.
	 */
	private ISUSComPreferences preferences = ISUSComPreferences.getInstance(); 
    private ErrorHandler handler;
    
    /**
     * Constructor 
     */
    public ShowCompareCalibrationAction() {
    
        this.setErrorHandler(StateController.getInstance().getErrorHandler());
    }
    
    /**
     * Set the panel to display any errors 
     */
    public void setErrorHandler(ErrorHandler applicationPanel) {
        handler = applicationPanel;
    }

    /**
     * Action performed for the calibration comparison
     */
    public void performAction() {
    	
		// Help topic ID used by the dialog's Help button.
		HelpCtx helpCtx = new HelpCtx("Compare_Calibration");
		JButton compareBn = new JButton(ActionUtil.COMPARE_BUTTON);
		JButton closeBn = new JButton(ActionUtil.CLOSE_BUTTON);
		Object[] buttons= {compareBn, closeBn};
		// File format with the "cal" extension and this description, given to the panel for its
		// file choosers.
		ExtensionFileFormat calFileFormat = new ExtensionFileFormat("cal", "Instrument Calibration File");
		CompareCalibrationPanel comparePanel = new CompareCalibrationPanel(preferences, calFileFormat, compareBn);
		// true makes the dialog modal, so performAction blocks until it is closed. comparePanel,
		// passed as the ActionListener, receives the button presses.
		DialogDescriptor dd = new DialogDescriptor(comparePanel, "Compare Calibration Files", true, buttons, 
			ActionUtil.CLOSE_BUTTON, DialogDescriptor.DEFAULT_ALIGN, helpCtx, comparePanel);
		
	    // Only closeBn is a closing option, so pressing Compare leaves the dialog open and the
	    // panel handles it. Each call builds a new panel and new buttons, so only what is kept in
	    // preferences carries over between openings.
	    dd.setClosingOptions(new Object[] { closeBn });
	    
		Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
	    // The dialog can be resized, unlike the preferences dialog.
	    dialog.setResizable(true);
	    dialog.setVisible(true);
	    dialog.toFront();
    }

    /**
     * Return the name of the action 
     */
    public String getName() {
        return NbBundle.getMessage(ShowCompareCalibrationAction.class, "CTL_ShowCompareCalibrationAction");
    }

    /**
     *  Initialize the action
     */
    protected void initialize() {
        
    	super.initialize();
        // The noIconInMenu property tells the NetBeans menu not to show an icon for this action.
        // It is set after the superclass has initialized its own values.
        putValue("noIconInMenu", Boolean.TRUE);
    }
    
    /**
     * Return the help context
     */
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns true if the action should be performed asynchronously
     * 
     * @return boolean - false means do not run asynchronously 
     */
    protected boolean asynchronous() {
        // Returning false makes the platform call performAction directly rather than on a
        // background thread, so the modal dialog is created on the calling thread.
        return false;
    }
}

/*
 * Opens a non-modal preferences dialog built with the NetBeans dialog API around a
 * PreferencesPanel. The panel gets the OK button and also acts as the dialog's button listener.
 * The action is marked for both connected and disconnected states and runs synchronously. At
 * initialization it stores one boolean property on itself under a key read from the shared action
 * messages.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.isuscom.ui.panels.PreferencesPanel;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * An action to show the preferences for ISUSCom .
 */
public final class PreferencesAction extends CallableSystemAction implements DisconnectedStateAction,
                                                                             ConnectedStateAction {

    private static final long   serialVersionUID = 959215251399015991L;
    /**
     * Dialog title, read once from the shared message bundle when the action object is built.
     */
    private String              title = ActionMessages.getString("PreferencesAction.0");

    /**
     * Shows the preferences dialog
     */
    public void performAction() {

        // The OK button is handed to the panel so the panel can work with it. Both buttons are
        // also listed as closing options, so pressing either one dismisses the dialog.
        JButton okBn = new JButton(ActionUtil.OK_BUTTON);
        JButton cancelBn = new JButton(ActionUtil.CANCEL_BUTTON);
        Object[] buttons = { okBn, cancelBn };
        Object[] closeButtons = { okBn, cancelBn };

        PreferencesPanel prefPanel = new PreferencesPanel(okBn);

        // Passing false makes the dialog non-modal, so performAction returns as soon as the dialog
        // is shown. okBn is the initial value, and prefPanel, passed as the ActionListener,
        // receives the button presses.
        DialogDescriptor dd = new DialogDescriptor(prefPanel, title, false, buttons, okBn,
                                                                   DialogDescriptor.DEFAULT_ALIGN, 
                                                                   new HelpCtx("ISUS_Preferences"), prefPanel);

        dd.setClosingOptions(closeButtons);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setResizable(false);
        dialog.setVisible(true);
        dialog.toFront();
    }

    /**
     * Returns the name for the action
     */
    public String getName() {
        return NbBundle.getMessage(PreferencesAction.class, "CTL_PreferencesAction");
    }

    /**
     * Initialize the action
     */
    protected void initialize() {
        super.initialize();
        // Stores Boolean.TRUE on the action under a key taken from the message bundle, after the
        // superclass has set up its own values.
        putValue(ActionMessages.getString("PreferencesAction.2"), Boolean.TRUE);
    }

    /**
     * Returns the help context for this action 
     */
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns true if the action should be performed asynchronously 
     */
    protected boolean asynchronous() {
        // Returning false makes the platform call performAction directly rather than on a
        // background thread.
        return false;
    }
}

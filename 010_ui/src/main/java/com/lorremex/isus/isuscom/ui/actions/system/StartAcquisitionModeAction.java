package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.StateController;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * State action that appears in different contexts based on the instrument state
 * i.e. Menu, Toolbar or both. The Action enables the instrument acquisition
 * mode
 */
public final class StartAcquisitionModeAction extends CallableSystemAction implements ConnectedStateAction {

    /**
     * The icon path is read from the message bundle when the action is constructed.
     */
    private String startIcon24 = ActionMessages.getString("ShowAcquisitionModeAction.0");
    private static final long serialVersionUID = -2586710892544694739L;

    /**
     * {@inheritDoc }
     */
    public void performAction() {
        // SystemAction.get returns the shared instance, so this and StopAcquisitionModeAction
        // execute the very same AcquisitionAction object.
        AcquisitionAction action = SystemAction.get(AcquisitionAction.class);
        StateController.getInstance().executeAction(action);
    }

    @Override
    public String getName() {
        return org.openide.util.NbBundle.getMessage(StartAcquisitionModeAction.class, "CTL_StartAcquisitionModeAction");
    }

    /**
     * Return the icon resource for the toolbar button
     *
     * @return the name of the 24x24 icon
     */
    @Override
    protected String iconResource() {
        return startIcon24;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // Runs synchronously on the calling thread.
        return false;
    }
}

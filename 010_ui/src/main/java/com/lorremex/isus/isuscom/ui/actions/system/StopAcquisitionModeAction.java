package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.controller.StateController;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * State action that appears in different contexts based on the instrument state
 * i.e. Menu, Toolbar or both. The Action sends the instrument a signal to turn
 * off the acquisition mode.
 */
public final class StopAcquisitionModeAction extends CallableSystemAction implements AcquisitionStateAction {

    /**
     * The icon path is read from the message bundle when the action is constructed.
     */
    private String stopIcon24 = ActionMessages.getString("StopAcquisitionModeAction.0");
    private static final long serialVersionUID = -2586710892544694739L;

    /**
     * {@inheritDoc }
     */
    public void performAction() {
        // The same shared AcquisitionAction instance that StartAcquisitionModeAction executes;
        // this class only decides where the action appears.
        AcquisitionAction action = SystemAction.get(AcquisitionAction.class);
        StateController.getInstance().executeAction(action);
    }

    @Override
    public String getName() {
        return org.openide.util.NbBundle.getMessage(StopAcquisitionModeAction.class, "CTL_StopAcquisitionModeAction");
    }

    /**
     * Return the icon resource for the toolbar button
     *
     * @return the name of the 24x24 icon
     */
    @Override
    protected String iconResource() {
        return stopIcon24;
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

package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.ContinuousOperationStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * This class is used by a client that want to switch to Continuous Operation
 * Mode.
 * 
 */
public class ContinuousOperationMode extends ConnectedMode {

    /**
     * Default constructor.
     */
    public ContinuousOperationMode() {
        // set the state and mode for this instance
        state = "Connected";
        // Repeats the assignments already made by the implicit ConnectedMode constructor call, so
        // the values are unchanged: "Connected"/"Setup".
        mode = "Setup";

        // Get the class name and build the log message array
        String thisClassName = getClass().getName();
        // only include the class name without the package path
        int lastPeriod = thisClassName.lastIndexOf(".");
        // Same value the superclass constructor already stored, because getClass returns this
        // runtime class there too.
        logVars[0] = thisClassName.substring(lastPeriod + 1);

    }

    /**
     * Override executeAction with ActionEvent.
     * 
     * @param action
     *            the action to be executed
     * @param evt
     *            the incoming action event
     */
    @Override
    public void executeAction(Action action, ActionEvent evt) {
        // Get the action class name and build the log message
        String fullClassName = action.getClass().getName();
        // only get the class name without the package path
        int lastPeriod = fullClassName.lastIndexOf(".");
        // add the action class name to the log parameters
        logVars[1] = fullClassName.substring(lastPeriod + 1);
        // log the attempted action
        EventLog.instance().info(LogMessage.M1100,
                LogMessage.SHARED_COMMON_GUI_NODE, logVars);

        // Ensure the error handler for the current mode
        if (action instanceof SharedAction) {
            ((SharedAction) action).setErrorHandler(this);
        }

        // run the action
        if (action instanceof CallableSystemAction) {
            ((CallableSystemAction) action).performAction();
        }
        // Runs any action passed in without a type check and logs it as successful; an action of
        // both types is invoked twice.
        if (action instanceof AbstractAction) {
            ((AbstractAction) action).actionPerformed(evt);
        }

        // log the successful execution of the action
        EventLog.instance().info(LogMessage.M1101,
                LogMessage.SHARED_COMMON_GUI_NODE, logVars);
    }

    /**
     * Query if the specified sysAction is allowed.
     * 
     * @param action
     *            The sysAction to be queried.
     * @return true if the sysAction is allowed in the current mode; otherwise,
     *         false.
     */
    @Override
    public boolean isActionAllowed(SystemAction action) {
        // allow only ContinuousOperation and Connected actions

        if (action instanceof ContinuousOperationStateAction) {
            // Continuous-operation actions are allowed in addition to every action ConnectedMode
            // allows.
            return true;
        }
        // The order of the two checks does not change the result.
        if (action instanceof ConnectedStateAction) {
            return true;
        }
        return false;
    }

}

package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

/**
 * AcquisitionTransitionMode.java
 * 
 * Represents the Transition Mode of the application state machine.
 * 
 */
public class AcquisitionTransitionMode extends Mode {

    /**
     * Default constructor.
     */
    public AcquisitionTransitionMode() {
        // set the state and mode for this instance
        state = "Connected";
        // Reports the same state and mode as ConnectTransitionMode. This mode differs in that both
        // executeAction overloads reject every action with M6606 and never install an error
        // handler. logVars[1] still records the rejected action's simple name.
        mode = "Transition";

        // Get the class name and build the log message array
        String thisClassName = getClass().getName();
        // only include the class name without the package path
        int lastPeriod = thisClassName.lastIndexOf(".");
        // add the class name to the log parameters
        logVars[0] = thisClassName.substring(lastPeriod + 1);

    }

    /**
     * Rejects the action, since no actions run in this mode.
     * 
     * @param action
     *            the action to be executed.
     */
    @Override
    public void executeAction(Action action) {
        // Get the action class name and build the log message
        String fullClassName = action.getClass().getName();
        // only get the class name without the package path
        int lastPeriod = fullClassName.lastIndexOf(".");
        // add the action class name to the log parameters
        logVars[1] = fullClassName.substring(lastPeriod + 1);
        // log the rejected action
        EventLog.instance().error(LogMessage.M6606,
                LogMessage.SHARED_COMMON_GUI_NODE, logVars);
    }

    /**
     * Rejects the action, since no actions run in this mode.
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
        // log the rejected action
        EventLog.instance().error(LogMessage.M6606,
                LogMessage.SHARED_COMMON_GUI_NODE, logVars);
    }

    /**
     * Query if the specified sysAction is allowed.
     * 
     * @param action
     *            The sysAction to be queried.
     * @return false
     */
    @Override
    public boolean isActionAllowed(SystemAction action) {
        // no actions are allowed while in TransitionMode
        return false;
    }
}

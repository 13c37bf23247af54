package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * AcquisitionMode.java
 * 
 * Represents the Acquisition Mode of the application state machine.
 * 
 */
public class AcquisitionMode extends Mode {

    /**
     * Default constructor.
     */
    public AcquisitionMode() {
        // set the state and mode for this instance
        state = "Connected";
        // getState and getMode return these strings. logVars[0] keeps only the simple class name:
        // "a.b.AcquisitionMode" gives "AcquisitionMode", and a name without a package (lastIndexOf
        // returns -1) is kept whole.
        mode = "Acquisition";

        // Get the class name and build the log message array
        String thisClassName = getClass().getName();
        // only include the class name without the package path
        int lastPeriod = thisClassName.lastIndexOf(".");
        // add the class name to the log parameters
        logVars[0] = thisClassName.substring(lastPeriod + 1);

    }

    /**
     * Executes the action if it is allowed in this mode.
     * 
     * @param action
     *            The action to be executed.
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

        // check the state that the UI is in before running this action
        if (action instanceof AcquisitionStateAction) {
            // Only AcquisitionStateAction instances get past the check above. The two type checks
            // are independent, so an action of both types has performAction and actionPerformed
            // both called.
            if (action instanceof CallableSystemAction) {
                ((CallableSystemAction) action).performAction();
            }
            // Other action types are logged as M6607 and not run, but they still receive this mode
            // as their error handler.
            if (action instanceof AbstractAction) {
                ((AbstractAction) action).actionPerformed(evt);
            }

            // log the successful execution of the action
            EventLog.instance().info(LogMessage.M1101,
                    LogMessage.SHARED_COMMON_GUI_NODE, logVars);
        } else {
            // user error, clicked on a menu item which isn't active
            EventLog.instance().error(LogMessage.M6607,
                    LogMessage.SHARED_COMMON_GUI_NODE, logVars);
        }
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
        // Matches the check in executeAction, so menu enabling and execution agree.
        return action instanceof AcquisitionStateAction;
    }
}

package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * This class is used by a client that want to switch to Disconnected Mode.
 * 
 */
public class DisconnectedMode extends Mode {

    /**
     * Default constructor.
     */
    public DisconnectedMode() {
        // set the state and mode for this instance
        state = "Disconnected";
        // ProcessingMode reports the same "Disconnected"/"Disconnected" pair, so state and mode
        // alone do not tell the two apart.
        mode = "Disconnected";

        // Get the class name and build the log message array
        String thisClassName = getClass().getName();
        // only include the class name without the package path
        int lastPeriod = thisClassName.lastIndexOf(".");
        // Simple class name, for example "DisconnectedMode".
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

        // check the state that the UI is in before running this action
        if (action instanceof DisconnectedStateAction) {
            // Only DisconnectedStateAction instances are run; others are logged as M6607 but have
            // already had this mode set as their error handler.
            if (action instanceof CallableSystemAction) {
                ((CallableSystemAction) action).performAction();
            }
            // Independent of the check above, so an action of both types is invoked twice.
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
        // allow only Disconnected actions
        return action instanceof DisconnectedStateAction;
    }

}

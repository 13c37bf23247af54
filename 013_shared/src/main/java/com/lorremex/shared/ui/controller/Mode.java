package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.shared.ui.panels.EventDetails;
import com.lorremex.shared.util.GUIAppender;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Base class of the application modes; handles passing an action through the
 * current mode.
 * 
 */
public abstract class Mode implements SharedMode, ErrorHandler {

    /**
     * Reroutes the call to executeAction with an internally created event.
     * 
     * @param action
     *            the action to be executed.
     */
    @Override
    public void executeAction(Action action) {
        // The synthetic event has this mode as source, id 1 and action command INTERNAL, which
        // marks calls that did not come from a user event.
        executeAction(action, new ActionEvent(this, 1, INTERNAL));
    }

    /**
     * The action to be executed.
     * 
     * @param action
     *            The action to be executed.
     * @param evt
     *            The event which triggered that action.
     */
    @Override
    public abstract void executeAction(Action action, ActionEvent evt);

    /**
     * Gets the state.
     * 
     * @return The state.
     */
    @Override
    public String getState() {
        return state;
    }

    /**
     * Gets the mode.
     * 
     * @return The mode.
     */
    @Override
    public String getMode() {
        return mode;
    }

    /**
     * Handle log message exceptions generated when running the action class for
     * the current mode.
     * 
     * @param logEx
     *            The log message exception to handle.
     */
    @Override
    public void handleError(LogMsgException logEx) {

        // notify the user of a communication failure
        if (logEx instanceof CommInterfaceException) {
            // For communication failures the user is told first, then the instrument is
            // disconnected. Logging and the event panel update below run for every exception,
            // including this one.
            String message = "A communication failure occurred with the instrument, "
                    + "\ndisconnect and reconnect the instrument to re-establish communication. "
                    + "\nIf problem persists contact Example Instruments customer support.";

            // The dialog is modal, so disconnect waits until the user dismisses it; a null parent
            // centres it on screen.
            JOptionPane.showMessageDialog(null, message,
                    "Communication Failure", JOptionPane.ERROR_MESSAGE);

            // disconnect the instrument in the application
            StateController.getInstance().disconnect();
        }

        // log the exception event
        EventLog.instance().error(logEx.getEventMessage(),
                LogMessage.SHARED_COMMON_GUI_NODE, logEx.getEventParameters());

        // update the Events UI to reflect the exception thrown
        populateEventUI(logEx.getCause());
    }

    /**
     * Populate the UI with any relevant information around this problem.
     * 
     * @param e
     *            internally generated exception
     */
    private void populateEventUI(Throwable e) {
        // GUIAppender.eventPanel must be set before any error is handled; it is used without a
        // null check.
        EventDetails eventPanel = GUIAppender.eventPanel;

        String actionMode = "";
        String action = "";

        // logVars holds the values last written by executeAction, so the panel shows the most
        // recent action run through this mode. Empty strings are shown when nothing was recorded.
        if (logVars[0] != null) {
            // class name of the mode object from which this error was received
            actionMode = logVars[0].toString();
        }
        if (logVars[1] != null) {
            // class name of the action which caused this error to be thrown
            action = logVars[1].toString();
        }

        eventPanel.setInstrumentMode(actionMode);
        eventPanel.setActionAttempted(action);
        // getCause may return null; it is passed on unchanged.
        eventPanel.setStackTrace(e);
    }

    /**
     * Constant used to denote that an action call was initiated internally.
     */
    protected static final String INTERNAL = "Internal";

    /**
     * The state.
     */
    protected String state;

    /**
     * The mode.
     */
    protected String mode;

    /**
     * Log parameters: the mode class name and the action class name.
     */
    protected Object[] logVars = new Object[2];

}

/*
 * Starts data logging on the data viewer held by the acquisition controller. Without a viewer it
 * writes error M6617 to the event log, and a failure to start goes to the error handler. The
 * handler comes from the state controller at construction and can be replaced with
 * setErrorHandler.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.DataViewer;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/** Starts logging data through the current data viewer. */
public class StartLoggingAction extends AbstractAction implements SharedAction, DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {
    private static final long serialVersionUID = -139052218895305200L;
    private ErrorHandler handler;
    
    public StartLoggingAction() {
        super(NbBundle.getMessage(StartLoggingAction.class, "CTL_Start_Logging_Action")); //$NON-NLS-1$
        setErrorHandler(StateController.getInstance().getErrorHandler());
    }
    
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent evt) {
        // The viewer is fetched on each press, so a viewer set or cleared later is the one used.
        DataViewer viewer = AcquisitionController.getInstance().getDataViewer();
        if (viewer != null){
            try {
                viewer.startLoggingData();
            } catch(SharedCoreException ex) {
                // Failures are shown through the handler rather than thrown back to the caller of
                // actionPerformed.
                handler.handleError(ex);
            }
        } else {
            EventLog.instance().error(LogMessage.M6617, LogMessage.SHARED_COMMON_GUI_NODE);
        }
    }
}

/*
 * Stops data logging on the acquisition controller's current data viewer. It logs warning M4602
 * when there is no viewer and passes a stop failure to the error handler.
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
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/** Stops logging data through the current data viewer. */
public class StopLoggingAction extends AbstractAction implements SharedAction, DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {
    private static final long serialVersionUID = 2802534692958736616L;
    private ErrorHandler handler;
    
    public StopLoggingAction() {
        // The constructor takes no handler from the state controller, so stop failures go to
        // whatever setErrorHandler last supplied.
        super(NbBundle.getMessage(StopLoggingAction.class, "CTL_Stop_Logging_Action")); //$NON-NLS-1$
    }

    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent evt) {
        // Fetched on every press, so the current viewer is the one stopped.
        DataViewer viewer = AcquisitionController.getInstance().getDataViewer();
        try {
            if (viewer != null) {
                    viewer.stopLoggingData();
            } else {
                // A missing viewer is logged here as a warning, not an error.
                EventLog.instance().warn(LogMessage.M4602, LogMessage.SHARED_COMMON_GUI_NODE);
            } 
        } catch (SharedCoreException ex) {
            handler.handleError(ex);
        }
    }
}

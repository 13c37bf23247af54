/*
 * Reboots the instrument and reconnects. The state controller first enters a transition, then the
 * firmware reboot is requested and a progress bar counts through the reboot time. connect is
 * called at the end whether or not the reboot request failed. The whole wait runs on the thread
 * that delivers the action.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** Reboots the instrument firmware, waits for it to restart and then reconnects. */
public final class RebootAction extends AbstractAction implements SharedAction, ConnectedStateAction {
    private static final long serialVersionUID = -124399831327534555L;
    private ErrorHandler handler;
    private int rebootTime;

    /**
     * rebootTime counts seconds: the wait sleeps one second per unit, so 30 gives 30 progress
     * steps over about 30 seconds. Zero or less skips the loop.
     */
    public RebootAction(int rebootTime) {
        this.rebootTime = rebootTime;
        setErrorHandler(StateController.getInstance().getErrorHandler());
    }
    
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent evt) {
        StateController.getInstance().startTransition(true);
        try {
            AncillaryController.getInstance().rebootFirmware();
            
            EventLog.instance().info(LogMessage.M1102, LogMessage.SHARED_COMMON_GUI_NODE);
                    
            ProgressHandle progHandle = ProgressHandleFactory.createHandle("Instrument Reboot: ");
            progHandle.start(rebootTime);
            for(int i = 0; i < rebootTime; i++) {
                // An interrupt is ignored, so the loop still runs its full count.
                try {Thread.sleep(1000);} catch(InterruptedException intEx) {}
                progHandle.progress(i + 1);
            }
            progHandle.finish();
            
        } catch(LogMsgException ex) {
            // A failed reboot request skips the log entry and the wait, but the connect call below
            // still runs.
            handler.handleError(ex);
        }
        
        StateController.getInstance().connect();
    }

    public String getName() {
        return NbBundle.getMessage(RebootAction.class, "CTL_RebootAction");  //$NON-NLS-1$
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}

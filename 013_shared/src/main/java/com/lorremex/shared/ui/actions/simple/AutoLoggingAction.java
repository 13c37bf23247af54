package com.lorremex.shared.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.DataViewer;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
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
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/**
 * Logs data for a fixed duration on a background thread, optionally repeating
 * after a fixed interval until stopped.
 */
public class AutoLoggingAction extends AbstractAction implements SharedAction, DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {
    private static final long serialVersionUID = -139052218895305200L;
    private boolean intervalEnable;
    private int durationTime;
    private int intervalTime;
    private ErrorHandler handler;
    private Thread autoThread;
    private boolean doAutoLog;
   
    public AutoLoggingAction(int durationTime, boolean intervalEnable, int intervalTime) {
        super(NbBundle.getMessage(StartLoggingAction.class, "CTL_Auto_Logging_Action")); //$NON-NLS-1$
        this.intervalEnable = intervalEnable;
        // Seconds become milliseconds, so 30 becomes 30000. Values above 2147483 seconds overflow
        // int.
        this.durationTime = durationTime * 1000;
        this.intervalTime = intervalTime * 1000;
        setErrorHandler(StateController.getInstance().getErrorHandler());
    }
    
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }
    
    /**
     * This method should be called when the application becomes disconnected.
     */
    public void stop() {
        // The flag is cleared before the interrupt because the woken thread checks it after
        // stopping logging, and then exits instead of starting another cycle.
        if(autoThread != null) {
        	doAutoLog = false;
            autoThread.interrupt();
        }
    }

    public void actionPerformed(ActionEvent evt) {
        // Each call replaces autoThread, so stop() interrupts only the most recently started run.
        autoThread = new Thread() {
            public void run() { 
                DataViewer viewer = AcquisitionController.getInstance().getDataViewer();
                if(viewer != null){
                    // If things ever go wrong in the following loop, they will return out of the run method below.
                	doAutoLog = true;
                    while(doAutoLog) {
                        try {
                            viewer.startLoggingData();
                        } catch (SharedCoreException ex) {
                            // If there was an error starting, then display it and fall out of this run method.
                            handler.handleError(ex);
                            return;
                        }
                        
                        // If stop() was called, the thread will be interrupted.
                        try {Thread.sleep(durationTime); } catch(InterruptedException intEx) {}
                        
                        // If there was an error stopping, then display it and fall out of this run method.
                        try {
                            // This is reached both after the full duration and after an interrupt,
                            // so a stopped run still closes its log.
                            viewer.stopLoggingData();
                        } catch (SharedCoreException ex) {
                            handler.handleError(ex);
                            return;
                        }
                        
                        // Stop() may have been called during the call above
                        if(doAutoLog == false) {
                        	return;
                        }
                        
                        if(intervalEnable) {
                            try {
                                Thread.sleep(intervalTime);
                            } catch(InterruptedException intEx) {
                                // An interrupt during the interval ends the run. Logging was
                                // already stopped above.
                                return;
                            }
                        } else {
                        	// Auto Interval was disabled, so stop auto logging.
                        	doAutoLog = false;
                        	// The run is on a background thread, so the log window button update
                        	// is posted to the Swing event thread.
                        	SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();
		                            logWindow.updateLogDataButton(false); 
								}
                        	});
                        }
                    }
                } else {
                	// With no data viewer, the error is logged and the thread ends without logging
                	// anything.
                	EventLog.instance().error(LogMessage.M6617, LogMessage.SHARED_COMMON_GUI_NODE);
                }
            }
        };
        autoThread.start();
    }
    
}

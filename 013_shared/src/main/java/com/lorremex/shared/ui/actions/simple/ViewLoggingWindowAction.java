/*
 * Opens and focuses the data logging window, doing the work on the Swing event thread.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/** Action which summons Data Logging component. */
public class ViewLoggingWindowAction extends AbstractAction implements DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {
    private static final long serialVersionUID = 8990869715270482756L;
    
    public ViewLoggingWindowAction() {
        super(NbBundle.getMessage(ViewLoggingWindowAction.class, "CTL_LogWindowAction")); //$NON-NLS-1$
    }
    
    public void actionPerformed(ActionEvent evt) {
    	// Posted with invokeLater, so the window work runs on the event thread after
    	// actionPerformed returns.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
		        // findInstance sits outside the try, so an Error from it is not caught here.
		        LogWindowTopComponent win = LogWindowTopComponent.findInstance();
		        try {
		            win.open();
		        	win.requestActive();
		        } catch(Error e) {
		        	// Opening the window can fail with an Error from the platform; log it instead of propagating.
		        	EventLog.instance().error(LogMessage.M6656, LogMessage.SHARED_COMMON_GUI_NODE, "Log Window", e); 
		        }
    		}
    	});
    }
}

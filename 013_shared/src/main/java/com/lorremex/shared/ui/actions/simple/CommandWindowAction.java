/*
 * Keeps its own enabled flag, mirrors it into the command window, and opens and focuses that
 * window. Both window calls are posted to the Swing event thread.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.shared.ui.acquisition.CommandWindowTopComponent;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;

import javax.swing.SwingUtilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Action which summons CommandWindow component. */
public class CommandWindowAction extends CallableSystemAction implements ConnectedStateAction {
    private boolean enabled = false;
    
    /**
     * Overrides the inherited enablement with the local field. The posted task reads the field
     * when it runs, so after two quick calls both tasks apply the later value.
     */
    public void setEnabled(boolean value) {
        enabled = value;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CommandWindowTopComponent.findInstance().updateState(enabled);
            }
        });
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void performAction() {
        // Deferred with invokeLater, so the window opens after this method returns.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		CommandWindowTopComponent win = CommandWindowTopComponent.findInstance();
            win.open();
            win.requestActive();
        	}
        });
    }
    
    public String getName() {
        return NbBundle.getMessage(CommandWindowAction.class, "CTL_CommandWindowAction"); //$NON-NLS-1$
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}

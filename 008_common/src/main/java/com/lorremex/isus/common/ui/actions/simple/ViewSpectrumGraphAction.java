/*
 * Opens and activates the spectrum graph window on the Swing event thread when the action fires.
 * Any Error thrown while opening or activating the window is caught and written to the event log,
 * so it does not propagate out of the queued task.
 */
package com.lorremex.isus.common.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class ViewSpectrumGraphAction
        extends AbstractAction
        implements DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = -3425488366452225954L;

    /** Creates a new instance of ViewSpectrumGraphAction */
    public ViewSpectrumGraphAction() {
        super(NbBundle.getMessage(ViewSpectrumGraphAction.class,
                "CTL_SpectrumGraphAction"));
    }
    
    public void actionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The lookup sits outside the try, so an Error from findInstance itself is not
                // caught below.
                TopComponent win = SpectrumGraphTopComponent.findInstance();
                try {
                    win.open();
                    // Activation follows opening; if open throws, requestActive is skipped and the
                    // catch logs the failure.
                    win.requestActive();
                } catch (Error e) {
                    // Only Error is caught, not Exception; the log entry carries a label naming
                    // the window and the error itself.
                    EventLog.instance().error(LogMessage.M6656, ISUSLogMessage.ISUS_COMMON_GUI_NODE, "SpectrumGraph Window", e);
                }
            }
        });
    }
    
}

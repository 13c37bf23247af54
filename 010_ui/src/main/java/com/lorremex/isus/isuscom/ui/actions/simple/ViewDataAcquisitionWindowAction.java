/*
 * Opens and focuses the data acquisition window through its findInstance lookup, in the
 * disconnected, connected and acquisition states. The work is queued onto the Swing event thread,
 * and any Error thrown while opening is logged with M6656 instead of being passed on.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class ViewDataAcquisitionWindowAction extends AbstractAction
        implements DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {

    private static final long serialVersionUID = 2466438792231578946L;

    public ViewDataAcquisitionWindowAction() {
        super(NbBundle.getMessage(ViewDataAcquisitionWindowAction.class, "CTL_AcquisitionWindowAction"));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // TopComponent open and activate calls are made on the event thread, so the work is queued
        // there whichever thread invoked the action.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TopComponent win = DataAcquisitionWindowTopComponent.findInstance();
                try {
                    win.open();
                    win.requestActive();
                } catch (Error e) {

                    // Only Error is caught here; an exception would still propagate out of the
                    // queued task.
                    EventLog.instance().error(LogMessage.M6656, "ISUSCom", "Data Acquisition Window", e);
                }

            }
        });
    }
}

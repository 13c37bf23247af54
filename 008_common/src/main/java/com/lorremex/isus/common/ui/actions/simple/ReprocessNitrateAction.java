/*
 * Menu action that opens and focuses the nitrate processing window. It is marked as available
 * while no instrument is connected.
 */
package com.lorremex.isus.common.ui.actions.simple;

import com.lorremex.isus.common.ui.processing.NitrateProcessingTopComponent;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;

import javax.swing.SwingUtilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which opens the {@link NitrateProcessingTopComponent}, where raw data files are
 * reprocessed into nitrate. Raw files are reprocessed with no instrument connected.
 */
public final class ReprocessNitrateAction extends CallableSystemAction implements DisconnectedStateAction {

    private static final long serialVersionUID = 3871640946385220951L;

    public void performAction() {
        // Window work is queued on the Swing event thread, so performAction returns at once
        // whatever thread calls it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                NitrateProcessingTopComponent win = NitrateProcessingTopComponent.findInstance();
                win.open();
                win.requestActive();
            }
        });
    }

    public String getName() {
        return NbBundle.getMessage(ReprocessNitrateAction.class, "CTL_ReprocessNitrateAction");
    }

    protected void initialize() {
        super.initialize();
        // Keeps the menu entry free of an icon.
        putValue("noIconInMenu", Boolean.TRUE); //NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * false runs performAction on the caller's thread; that is enough here, since it only queues
     * work.
     */
    protected boolean asynchronous() {
        return false;
    }
}

/*
 * Opens the absorbance graph window when the action fires, deferring the lookup and the open to
 * the Swing event thread. The action is marked with the disconnected, acquisition and connected
 * state interfaces.
 */
package com.lorremex.isus.common.ui.actions.simple;

import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Simple Action to open the {@link AbsorbanceGraphTopComponent}
 */
public class ViewAbsorbanceGraphAction extends AbstractAction implements
	DisconnectedStateAction, AcquisitionStateAction, ConnectedStateAction {

    /**
     * Default constructor
     */
    public ViewAbsorbanceGraphAction() {
        // The label comes from the resource bundle under this key, so a missing key makes
        // construction fail.
        super(NbBundle.getMessage(ViewAbsorbanceGraphAction.class, "CTL_AbsorbanceGraphAction"));
    }

    /**
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
        //run on the Swing thread using an anonymous inner class
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // findInstance falls back to getDefault, which creates the instance if needed, so
                // win is never null here.
                TopComponent win = AbsorbanceGraphTopComponent.findInstance();
                win.open();
            }
        });
    }
}

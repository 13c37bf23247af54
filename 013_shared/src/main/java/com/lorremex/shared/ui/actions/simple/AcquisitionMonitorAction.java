/*
 * Brings up the acquisition monitor window: findInstance supplies the window, open shows it and
 * requestActive gives it focus.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/** Action which summons AcquisitionMonitor component. */
public class AcquisitionMonitorAction extends AbstractAction {
    
    public AcquisitionMonitorAction() {
        // The action's label comes from the resource bundle.
        super(NbBundle.getMessage(AcquisitionMonitorAction.class, "CTL_AcquisitionMonitorAction")); //$NON-NLS-1$
    }
    
    public void actionPerformed(ActionEvent evt) {
        TopComponent win = AcquisitionMonitorTopComponent.findInstance();
        win.open();
        win.requestActive();
    }
    
}

/*
 * A menu action, labelled from the resource bundle, that finds the shared
 * TempSalinityDataCollectionTopComponent window, opens it and makes it the active window.
 */
package com.lorremex.isus.common.ui.processing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class TempSalinityDataCollectionAction extends AbstractAction {

    public TempSalinityDataCollectionAction() {
        super(
                NbBundle.getMessage(
                TempSalinityDataCollectionAction.class,
                "CTL_TempSalinityDataCollectionAction"));

    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        TopComponent win = TempSalinityDataCollectionTopComponent.findInstance();
        win.open();
        win.requestActive();
    }
}

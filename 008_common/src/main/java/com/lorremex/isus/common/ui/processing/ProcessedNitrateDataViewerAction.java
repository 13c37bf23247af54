/*
 * Action that opens the processed nitrate data viewer window and gives it focus; it implements the
 * disconnected, acquisition and connected state interfaces.
 */
package com.lorremex.isus.common.ui.processing;

import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class ProcessedNitrateDataViewerAction extends AbstractAction implements
        DisconnectedStateAction,        
        AcquisitionStateAction,
        ConnectedStateAction {

  public ProcessedNitrateDataViewerAction() {
    // The display name comes from this resource bundle key.
    super(NbBundle.getMessage(ProcessedNitrateDataViewerAction.class,
                              "CTL_ProcessedNitrateDataViewerAction"));
  }
    
  @Override
  public void actionPerformed(ActionEvent evt) {
    TopComponent win = ProcessedNitrateDataViewerTopComponent.findInstance();
    // findInstance supplies the window; open shows it and requestActive then gives it focus.
    win.open();
    win.requestActive();
  }

}

/*
 * Shows an OK/Cancel warning that depth processing needs data from an instrument with a depth
 * sensor. Only when the user confirms does it open and focus the dashboard window. It also stores
 * the application error handler it is given.
 */
package com.lorremex.isuspro.ui;

import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;

public class ISUSProDashboardAction extends CallableSystemAction implements SharedAction, DisconnectedStateAction
{

  //Referrence to the application error handler
  private ErrorHandler handler;

  /**
   * Takes whatever error handler the StateController singleton currently holds when the action is
   * constructed.
   */
  public ISUSProDashboardAction()
  {
    //set the inital error handler
    setErrorHandler(StateController.getInstance().getErrorHandler());
  }

  @Override
  public void performAction()
  {
    String message = "Depth processing can only occur with data collected from an ISUS-X instument\n with a depth sensor attached.  Data from a regular ISUS will not work";
    int retValue = JOptionPane.showConfirmDialog(null, message, "ISUS-X only feature", JOptionPane.OK_CANCEL_OPTION);
    // Cancel or closing the dialog gives a value other than OK_OPTION, so the dashboard is not
    // opened.
    if (retValue == JOptionPane.OK_OPTION)
    {
      // The window is opened and activated later, on the Swing event thread, once the dialog has
      // returned.
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          TopComponent win = ISUSProDashboardTopComponent.findInstance();
          win.open();
          win.requestActive();
        }
      });
    }

  }

  @Override
  public String getName()
  {
    return NbBundle.getMessage(ISUSProDashboardAction.class, "CTL_ISUSProDashboardAction");
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    return HelpCtx.DEFAULT_HELP;
  }

  @Override
  protected String iconResource()
  {
    return "com/lorremex/prosoft/resources/prosoftIcon-small.jpg";
  }

  @Override
  public void setErrorHandler(ErrorHandler handler)
  {
    this.handler = handler;
  }
}

/*
 * Lets the user pick the sensors for the time series display in a modal dialog and, on OK, sends
 * them through the UI controller's time series call. setUIController must run before
 * performAction, because the controller gives the loader and takes the result. The frame
 * definition stays null until setTelemetryFrameDefn sets it. One loader instance serves both the
 * panel and the final getIncludedSensors query, so the query reads the loader the panel worked on.
 */
package com.lorremex.shared.ui.actions;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.controller.UIController;
import com.lorremex.shared.ui.panels.SensorsPanel;
import com.lorremex.shared.util.SensorLoader;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public final class ViewTimeSeriesDisplaySettings extends CallableSystemAction implements SharedAction, ConnectedStateAction {
    private TelemetryFrameDefn frameDefn;
    private UIController uiController;
    private ErrorHandler handler;
    
    public ViewTimeSeriesDisplaySettings() {
        setErrorHandler(StateController.getInstance().getErrorHandler());
        frameDefn = null;
    }

    /**
     * Sets the UI Controller
     * 
     * @param uiController
     */
    public void setUIController(UIController uiController) {
        this.uiController = uiController;
    }
    public void setTelemetryFrameDefn(TelemetryFrameDefn frameDefn) {
        this.frameDefn = frameDefn;
    }
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    public void performAction() {
        JButton okBn;
        JButton cancelBn;
        Object[] buttons;
        okBn = new JButton(ActionUtil.OK_BUTTON);
        cancelBn = new JButton(ActionUtil.CANCEL_BUTTON);
        buttons = new Object[] {okBn, cancelBn};
        
        SensorLoader sensorLoader = uiController.getTimeSeriesSensorLoader();
        // The panel takes the OK button, the frame definition and the loader, and also serves as
        // the dialog's button listener.
        SensorsPanel sensorsPanel = new SensorsPanel(okBn, frameDefn, sensorLoader);
        DialogDescriptor dd = new DialogDescriptor(sensorsPanel, NbBundle.getMessage(ViewTimeSeriesDisplaySettings.class, "CTL_ViewTimeSeriesDisplaySettings"), true, //$NON-NLS-1$
                                                   buttons, cancelBn, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, sensorsPanel);
        // Either button closes the dialog.
        dd.setClosingOptions(buttons);
        dd.setHelpCtx(new HelpCtx("Configure_Display")); //$NON-NLS-1$
        
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setResizable(false);
        // This blocks until the modal dialog closes, so the OK check below runs after the user has
        // chosen.
        dialog.setVisible(true);
        dialog.toFront();
        
        // Only OK sends the included sensors; on Cancel nothing reaches the controller.
        if(dd.getValue().equals(okBn)) {
            uiController.sendTimeSeriesMetaData(sensorLoader.getIncludedSensors(frameDefn).values());
        }
    }
    
    public String getName() {
        return NbBundle.getMessage(ViewTimeSeriesDisplaySettings.class, "CTL_ViewTimeSeriesDisplaySettings"); //$NON-NLS-1$
    }
    protected void initialize() {
        super.initialize();
        // see org.openide.util.actions.SystemAction.iconResource() Javadoc for more details
        putValue("noIconInMenu", Boolean.TRUE); //$NON-NLS-1$
    }
    public org.openide.util.HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    /**
     * Returning false keeps performAction on the invoking thread instead of a background one.
     */
    protected boolean asynchronous() {
        return false;
    }
}

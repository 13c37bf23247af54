/*
 * Lets the user choose the sensors for the data acquisition display in a modal dialog, and sends
 * the choice on only when OK is pressed. setUIController must be called before performAction runs,
 * since the controller supplies the sensor loader and receives the result. The frame definition is
 * null until setTelemetryFrameDefn sets it. The panel and the final getIncludedSensors query share
 * one loader instance, so the query reads the loader the panel worked on.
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

/** Action which shows Data Acquisition Display Settings. */
public final class ViewAcquisitionDisplaySettings extends CallableSystemAction implements SharedAction, ConnectedStateAction {
    private TelemetryFrameDefn frameDefn;
    private UIController uiController;
    private ErrorHandler handler;
    
    public ViewAcquisitionDisplaySettings() {
        setErrorHandler(StateController.getInstance().getErrorHandler());
        frameDefn = null;
    }
    
    /**
     * Sets the UI controller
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

        SensorLoader sensorLoader = uiController.getAcqDisplaySensorLoader();
        // The panel receives the OK button itself, along with the frame definition and the loader.
        SensorsPanel reportPanel = new SensorsPanel(okBn, frameDefn, sensorLoader);
        // The dialog is modal, with Cancel as its initial value. The panel is also passed as the
        // dialog's button listener, and the help context given here is replaced just below.
        DialogDescriptor dd = new DialogDescriptor(reportPanel, NbBundle.getMessage(ViewAcquisitionDisplaySettings.class, "CTL_ViewAcquisitionDisplaySettings"), true, //$NON-NLS-1$
                                                   buttons, cancelBn, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, reportPanel);
        // Both buttons are closing options, so either one closes the dialog.
        dd.setClosingOptions(buttons);
        dd.setHelpCtx(new HelpCtx("Configure_Display")); //$NON-NLS-1$
        
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setResizable(false);
        // Because the dialog is modal, this call blocks until it closes, so the check below sees
        // the user's final choice.
        dialog.setVisible(true);
        dialog.toFront();
        
        
        if(dd.getValue().equals(okBn)) {
            uiController.sendDataAcquisitionMetaData(sensorLoader.getIncludedSensors(frameDefn).values());
        }
    }

    public String getName() {
        return NbBundle.getMessage(ViewAcquisitionDisplaySettings.class, "CTL_ViewAcquisitionDisplaySettings"); //$NON-NLS-1$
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
     * Returning false runs performAction on the invoking thread rather than on a background one.
     */
    protected boolean asynchronous() {
        return false;
    }
}

/*
 * Shows a modal upload-firmware dialog with Upload and Cancel buttons. If the user closes it with
 * Upload, it builds an UploadFirmwareAction from the panel's file path and checksum and hands it
 * to the shared StateController to run. The action is synchronous because asynchronous returns
 * false. So performAction waits while the modal dialog is open and reads the user's choice only
 * after the dialog closes.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.isuscom.ui.actions.simple.UploadFirmwareAction;
import com.lorremex.isus.isuscom.ui.panels.UploadFirmwarePanel;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which shows the upload firmware dialog in ISUSCom mode. It runs
 * synchronously.
 *
 */
public final class ShowUploadFirmwareAction extends CallableSystemAction implements SharedAction, ConnectedStateAction {

    private static final long serialVersionUID = 5910200806820510202L;
    private String title = ActionMessages.getString("ShowUploadFirmwareAction.0");

    /**
     * Shows a upload firmware dialog window. If button "Upload" is pressed,
     * UploadFirmwareAction is being called inside .
     */
    @Override
    public void performAction() {
        JButton uploadBn = new JButton(ActionUtil.UPLOAD_BUTTON);
        JButton cancelBn = new JButton(ActionUtil.CANCEL_BUTTON);
        // The same uploadBn instance goes to the panel, the options array and the later equality
        // check. The check only works against that one object, so it must not be recreated between
        // these steps.
        UploadFirmwarePanel uploadFwPanel = new UploadFirmwarePanel(uploadBn);
        Object buttons[] = {uploadBn, cancelBn};
        // Passing cancelBn as the initial value makes Cancel the default choice. The descriptor is
        // modal and has no button listener, so the outcome is read from dd.getValue() once the
        // dialog closes.
        DialogDescriptor dd = new DialogDescriptor(uploadFwPanel, title,
                true, buttons,
                cancelBn,
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, null);
        // Both buttons close the dialog. Without this, pressing Upload would leave the dialog open
        // and the code below would not run.
        dd.setClosingOptions(buttons);
        // Replaces the default help context passed to the constructor with the firmware-upload
        // help ID.
        dd.setHelpCtx(new HelpCtx("ISUSCom_Upload_Firmware"));

        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setResizable(false);

        // Because the dialog is modal, this call blocks until the user closes it.
        dialog.setVisible(true);
        dialog.toFront();

        //this is to execute the rest of the code, which is not called till
        //the dialog is closed
        if (dd.getValue().equals(uploadBn)) {
            //get values from the dialog
            File firmware = new File(uploadFwPanel.getFilePath());
            String checksum = uploadFwPanel.getCheckSum();

            //call the upload firmware action
            UploadFirmwareAction uploadAction = new UploadFirmwareAction(firmware, checksum);
            // The upload runs through the StateController instead of being performed here
            // directly.
            StateController.getInstance().executeAction(uploadAction);

        }
    }

    @Override
    public String getName() {
        return org.openide.util.NbBundle.getMessage(UploadFirmwareAction.class, "CTL_UploadFirmwareAction");
    }

    @Override
    protected void initialize() {
        super.initialize();
        putValue(ActionMessages.getString("ShowUploadFirmwareAction.2"), Boolean.TRUE);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    /**
     *
     * {@inheritDoc }
     */
    public void setErrorHandler(ErrorHandler handler) {
        handler = StateController.getInstance().getErrorHandler();
    }
}

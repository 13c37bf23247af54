/*
 * Lets the user pick an XML file in a modal dialog and, on Upload, sends it to the instrument as a
 * package-type file. The panel is built with an XML extension filter and the Upload button. The
 * choice is read from the descriptor after the modal dialog closes, and the upload runs through
 * the shared StateController. The action is synchronous because asynchronous returns false.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.isus.isuscom.ui.actions.simple.UploadPkgFileAction;
import com.lorremex.isus.isuscom.ui.panels.UploadFilePanel;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;
import com.lorremex.shared.util.FileType;

import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Shows a Load from File dialog in ISUSCom mode. The upload XML file action
 * uploads the selected XML file to the instrument as a package file.
 */
public final class ShowUploadXMLFileDialogAction extends CallableSystemAction implements SharedAction, ConnectedStateAction {

    /**
     * Shows the File Load dialog and executes an UploadPkgFileAction with the
     * given selected file.
     */
    @Override
    public void performAction() {

        JButton okBn = new JButton(ActionUtil.UPLOAD_BUTTON);
        JButton cancelBn = new JButton(ActionUtil.CANCEL_BUTTON);

        Object buttons[] = {okBn, cancelBn};

        // The panel receives okBn itself, the same instance used in the options array and in the
        // later equality check.
        UploadFilePanel uploadPanel = new UploadFilePanel(okBn,
                new ExtensionFileFormat("xml", "ISUS Instrument XML File"),
                UploadFilePanel.UploadFileType.XML);

        // Cancel is the initial value, and no listener is set, so only dd.getValue() tells which
        // button closed the dialog.
        DialogDescriptor dd = new DialogDescriptor(uploadPanel,
                "Upload XML File",
                true,
                buttons,
                cancelBn,
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, null);

        // Both buttons close the dialog, which lets the blocking setVisible call return.
        dd.setClosingOptions(buttons);
        // Overrides the default help context given to the constructor.
        dd.setHelpCtx(new HelpCtx("SUNACom_Upload_files"));

        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);

        dialog.setResizable(false);
        dialog.setVisible(true);
        dialog.toFront();

        if (dd.getValue().equals(okBn)) {
            // The file is uploaded as FileType.PACKAGE, even though the panel filters for XML
            // files.
            UploadPkgFileAction uploadAction = new UploadPkgFileAction(FileType.PACKAGE, uploadPanel.getFile());
            StateController.getInstance().executeAction(uploadAction);
        }
    }

    @Override
    public String getName() {
        return org.openide.util.NbBundle.getMessage(ShowUploadXMLFileDialogAction.class, "CTL_Upload_XMLFile_Action");
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The standard NetBeans hint that keeps an icon from showing beside this action's menu
        // item.
        putValue("noIconInMenu", Boolean.TRUE);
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
     * {@inheritDoc }
     */
    @Override
    public void setErrorHandler(ErrorHandler handler) {
        handler = StateController.getInstance().getErrorHandler();
    }
}

/*
 * Lets the user pick a file, by Browse or by typing a path, and checks it as an instrument package
 * XML file or a calibration file according to the type given at construction. The caller's upload
 * button is enabled only when that check passes. The button starts disabled. Choosing a file or
 * pressing Enter in the path field runs validateForm, which disables the button, validates, and
 * re-enables it only if no SharedCoreException is thrown. A failed check opens a dialog built from
 * the exception and its cause chain. Typing any other key disables the button until the path is
 * checked again.
 */
package com.lorremex.isus.isuscom.ui.panels;

import com.lorremex.dacnet.util.Message;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;
import com.lorremex.shared.util.SharedCoreException;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * Provides a {@link javax.swing.JPanel} which provides the UI necessary to
 * upload either an XML file associated with the instrument or a calibration
 * file.
 */
public class UploadFilePanel extends JPanel {

    private static final long serialVersionUID = 8310544743696027716L;

    /**
     * Enumeration representing different types of files that can be uploaded.
     */
    public enum UploadFileType {

        /**
         * Represents an XML Instrument Package File
         */
        XML(),
        /**
         * Represents a calibration file
         */
        CAL();
    }
    /**
     * Fixed at construction; it selects which validator validateForm runs.
     */
    private UploadFileType uploadFileType;
    /**
     * Owned by the caller; this panel only toggles its enabled state.
     */
    private JButton uploadBn;

    /**
     * Creates new form UploadFilePanel
     *
     * @param uploadBn
     * @param instrumentPkgFormat
     * @param uploadFileType
     */
    public UploadFilePanel(JButton uploadBn, ExtensionFileFormat instrumentPkgFormat, UploadFileType uploadFileType) {
        initComponents();

        this.uploadFileType = uploadFileType;
        this.uploadBn = uploadBn;
        // Starts disabled so nothing can be uploaded before a file has passed validation.
        this.uploadBn.setEnabled(false);

        ISUSComPreferences preferences = ISUSComPreferences.getInstance();
        // The chooser opens in the stored default data directory and shows only files accepted by
        // the supplied filter.
        chooserFile.setCurrentDirectory(new File(preferences.getDefaultDataDirPref()));
        chooserFile.setFileFilter(instrumentPkgFormat);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserFile = new JFileChooser();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        textFile = new javax.swing.JTextField();

        jLabel1.setText("Select File:");

        jButton1.setText("Browse");
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Pressing Enter in the path field fires this action, which validates the typed path.
        textFile.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFileActionPerformed(evt);
            }
        });

        textFile.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textFileKeyReleased(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel1)
                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                        .add(textFile, GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jButton1)))
                        .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(textFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jButton1))
                        .addContainerGap(39, Short.MAX_VALUE)));
    }// </editor-fold>                        

    private void textFileActionPerformed(ActionEvent evt) {// GEN-FIRST:event_textFileActionPerformed

        validateForm();
    }//GEN-LAST:event_textFileActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
        chooserFile.setDialogTitle("Select File");
        int returnVal = chooserFile.showOpenDialog(this);
        // Validation runs only on approval; a cancelled dialog leaves both the field and the
        // button as they were.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooserFile.getSelectedFile();
            textFile.setText(file.getPath());
            validateForm();
        }
    }// GEN-LAST:event_jButton1ActionPerformed

    private void textFileKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_textFileKeyReleased
        // Any edit makes an earlier validation stale, so the button is turned off. The Enter press
        // has already fired the field's action and validated the path, and skipping Enter here
        // keeps that result from being undone when the key is released.
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
            uploadBn.setEnabled(false);
        }
    }// GEN-LAST:event_textFileKeyReleased

    /**
     * Provides the {@link JTextField} that contains the file name path upon
     * selection from the {@link JFileChooser}
     *
     * @return The file name {@link JTextField}
     */
    public JTextField getFileName() {
        return textFile;
    }

    /**
     * Provides the file represented by the contents of the associated file name
     * {@link JTextField}.
     *
     * @return {@link File} object representing the selected file.
     */
    public File getFile() {
        // Builds a File from whatever the field holds now; the button being enabled is what
        // signals that this text passed validation.
        return new File(textFile.getText());
    }

    private String formatErrorMessage(SharedCoreException ex) {
        String msg = ex.getEventMessage().getText();
        Object[] params = ex.getEventParameters();
        String formattedMsg = "";
        // With no parameters the text is used verbatim; otherwise MessageFormat fills the
        // placeholders, e.g. "Bad value {0}" with {"x"} becomes "Bad value x".
        if (params == null) {
            formattedMsg = msg;
        } else {
            formattedMsg = MessageFormat.format(msg, params);
        }
        return formattedMsg;
    }

    private void showErrorDialog(SharedCoreException ex) {
        Message msg = ex.getEventMessage();
        Throwable cause = ex.getCause();
        // The message is the code, "~", then the formatted text; e.g. code E1 with text "Bad file"
        // gives "E1~Bad file".
        String errMsg = msg.getCodeString() + "~" + formatErrorMessage(ex);
        String extraInfo = "";
        // Walks the whole cause chain. Nested SharedCoreExceptions are formatted with their
        // parameters and other throwables contribute getMessage, each prefixed by a space; one
        // cause "eof" turns the message into "E1~Bad file [ eof]".
        while (cause != null) {
            if (cause instanceof SharedCoreException) {
                SharedCoreException sharedEx = (SharedCoreException) cause;
                extraInfo += " " + formatErrorMessage(sharedEx);
            } else {
                extraInfo += " " + cause.getMessage();
            }
            cause = cause.getCause();
        }

        if (extraInfo.length() != 0) {

            errMsg += " [" + extraInfo + "]";
        }
        String errorTitle = "File Format Error";

        // Shown through the NetBeans platform DialogDisplayer with a fixed title and a
        // non-resizable window.
        DialogDescriptor dd = new DialogDescriptor(errMsg, errorTitle);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setResizable(false);
        dialog.setVisible(true);
        dialog.toFront();
    }

    private void validateSelectedCalFile() throws SharedCoreException {
        String filePath = textFile.getText();
        CalFileParser calParser = new CalFileParser(new File(filePath));
        // Throws SharedCoreException when the file fails the parser's calibration check; the
        // exception propagates to validateForm.
        calParser.validateCalibrationFile(256);
    }

    private void validateSelectedXMLFile() throws SharedCoreException {
        String filePath = textFile.getText();
        // Throws SharedCoreException when the file is not a valid instrument package; the
        // exception propagates to validateForm.
        ISUSUtils.validateInstrumentPkgFile(new File(filePath));
    }

    private void validateForm() {
        // Disabled first so every failure path, including a thrown exception, leaves the button
        // off.
        uploadBn.setEnabled(false);

        try {
            switch (uploadFileType) {
                case XML: {
                    validateSelectedXMLFile();
                    break;
                }
                case CAL: {
                    validateSelectedCalFile();
                    break;
                }
            }

            // Reached only when the selected validator returned without throwing.
            uploadBn.setEnabled(true);
        } catch (SharedCoreException ex) {
            // The button stays disabled from the start of this method, so the user must pick or
            // re-enter a file.
            showErrorDialog(ex);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JFileChooser chooserFile;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField textFile;
    // End of variables declaration//GEN-END:variables
}

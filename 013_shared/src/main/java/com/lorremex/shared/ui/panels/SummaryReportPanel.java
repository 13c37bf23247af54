/*
 * Collects the input of a summary report: the PDF path, free comments and whether to open the
 * report once saved. The save button belongs to the caller's dialog; the panel only toggles it
 * through validateForm, which runs once at construction and again on each change to the file
 * field's document. The button is therefore enabled just while the trimmed file text is not empty.
 * Browse opens a save chooser filtered to PDF names and writes the choice back into the field,
 * which triggers the same check. The caller reads getFile, getComments and isViewSelected after
 * the dialog closes.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;
import com.lorremex.shared.util.SharedPreferences;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * Input of the summary report: the PDF file it is saved to, comments printed in it, and whether
 * the saved report is opened for viewing. The save button is enabled while a file is named.
 */
public class SummaryReportPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 6118305950419839271L;

    private static final String PDF_EXT = "pdf";
    /**
     * Evaluates to "SummaryReport.pdf", the name proposed in the default folder.
     */
    private static final String DEFAULT_FILE_NAME = "SummaryReport." + PDF_EXT;

    /**
     * The caller's button; the panel never adds listeners to it, only enables and disables it.
     */
    private JButton saveBn;

    /** Creates new form SummaryReportPanel */
    public SummaryReportPanel(SharedPreferences preferences, JButton saveBn) {
        initComponents();
        // Must be assigned before the file text is set below: setText fires the document listener,
        // which calls validateForm and needs saveBn to exist.
        this.saveBn = saveBn;
        String dataDir = SharedPreferences.getDefaultDataDirPref();
        // The default data folder from SharedPreferences, or the user's home when none is stored;
        // with a data folder "/data" the field starts as "/data/SummaryReport.pdf".
        textFile.setText(new File(dataDir == null ? System.getProperty("user.home") : dataDir, DEFAULT_FILE_NAME)
                .getPath());
        chooserFile.setFileFilter(new ExtensionFileFormat(PDF_EXT, "PDF File"));
        // Sets the button for the initial text in case no document event has already done so.
        validateForm();
    }

    /**
     * The PDF file to save.
     */
    public File getFile() {
        // Trimmed to match validateForm; a blank field yields File(""), and in that case the save
        // button is disabled.
        return new File(textFile.getText().trim());
    }

    public String getComments() {
        return textComments.getText();
    }

    public boolean isViewSelected() {
        return checkView.isSelected();
    }

    private void validateForm() {
        // Only spaces count as empty: "  " disables the button, and " a.pdf " enables it.
        saveBn.setEnabled(textFile.getText().trim().length() > 0);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserFile = new javax.swing.JFileChooser();
        labelFile = new javax.swing.JLabel();
        textFile = new javax.swing.JTextField();
        browseBn = new javax.swing.JButton();
        labelComments = new javax.swing.JLabel();
        scrollComments = new javax.swing.JScrollPane();
        textComments = new javax.swing.JTextArea();
        checkView = new javax.swing.JCheckBox();

        labelFile.setText("Save Report As:");

        // Each insert or removal, including setText from the constructor and from Browse, re-runs
        // the check, so the button tracks the field as it changes.
        textFile.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                validateForm();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                validateForm();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                validateForm();
            }
        });

        browseBn.setText("Browse");
        browseBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBnActionPerformed(evt);
            }
        });

        labelComments.setText("Comments:");
        textComments.setColumns(40);
        textComments.setLineWrap(true);
        textComments.setWrapStyleWord(true);
        textComments.setRows(6);
        scrollComments.setViewportView(textComments);

        // Viewing the saved report is on until the user unchecks it.
        checkView.setSelected(true);
        checkView.setText("View the report when it is saved");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelFile)
                    .add(layout.createSequentialGroup()
                        .add(textFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(browseBn))
                    .add(labelComments)
                    .add(scrollComments, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .add(checkView))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelFile)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(browseBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labelComments)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollComments, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkView)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void browseBnActionPerformed(java.awt.event.ActionEvent evt) {
        chooserFile.setDialogTitle("Save Report As");
        // Preselects the current path so the chooser opens in its folder with the name filled in.
        chooserFile.setSelectedFile(getFile());
        if (chooserFile.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The path is taken as chosen: the PDF filter limits what the chooser lists, but no
            // ".pdf" is added to a name typed without it.
            textFile.setText(chooserFile.getSelectedFile().getPath());
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseBn;
    private javax.swing.JCheckBox checkView;
    private javax.swing.JFileChooser chooserFile;
    private javax.swing.JLabel labelComments;
    private javax.swing.JLabel labelFile;
    private javax.swing.JScrollPane scrollComments;
    private javax.swing.JTextArea textComments;
    private javax.swing.JTextField textFile;
    // End of variables declaration//GEN-END:variables
}

package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Last step of the calibration wizard: where the new calibration file and its PDF report are
 * saved, a comment for the report, whether the saved files are opened, and whether the new
 * calibration file is uploaded to the instrument. Every edit by the user, the comment included,
 * tells the wizard panel's listeners, so the wizard checks (and takes) the choices again. The names the wizard panel sets are not
 * reported as edits, because it sets them while it checks.
 */
public class ISUSCalibrationVisualPanel4 extends JPanel {

    private static final long serialVersionUID = 6620389617734127093L;

    /** The listeners of the wizard panel, told when a choice changes */
    private final Set<ChangeListener> listeners;

    /**
     * Creates new form ISUSCalibrationVisualPanel4
     *
     * @param listeners the change listeners of the wizard panel
     */
    public ISUSCalibrationVisualPanel4(Set<ChangeListener> listeners) {
        this.listeners = listeners;
        initComponents();

        // The files are saved in the default data directory unless the user picks another one.
        textLocalPath.setText(ISUSComPreferences.getInstance().getDefaultDataDirPref());
        updateEnabled();

        // The step name shown in the wizard's list of steps
        setName("Save and Upload");
    }

    /**
     * Whether there is something to do with the new calibration: save it locally or upload it
     *
     * @return boolean
     */
    public boolean canContinue() {
        return checkSave.isSelected() || checkUpload.isSelected();
    }

    /**
     * Whether the calibration file and report are saved locally
     *
     * @return boolean
     */
    public boolean localSaveEnabled() {
        return checkSave.isSelected();
    }

    /**
     * Whether the saved calibration file is opened in the editor
     *
     * @return boolean
     */
    public boolean isEditorView() {
        return checkEditorView.isSelected();
    }

    /**
     * Whether the saved report is opened for viewing
     *
     * @return boolean
     */
    public boolean isReportView() {
        return checkReportView.isSelected();
    }

    /**
     * Whether the new calibration file is uploaded to the instrument
     *
     * @return boolean
     */
    public boolean uploadEnabled() {
        return checkUpload.isSelected();
    }

    /**
     * Whether the upload overwrites the calibration file on the instrument
     *
     * @return boolean
     */
    public boolean isOverWrite() {
        return checkOverwrite.isSelected();
    }

    /**
     * The directory the files are saved in
     *
     * @return String
     */
    public String getLocalPath() {
        return textLocalPath.getText().trim();
    }

    /**
     * The name of the new calibration file
     *
     * @return String
     */
    public String getCalFileName() {
        return textCalFileName.getText().trim();
    }

    /**
     * Sets the name of the new calibration file
     *
     * @param calFileName String
     */
    public void setCalFileName(String calFileName) {
        textCalFileName.setText(calFileName);
    }

    /**
     * Clears the name of the new calibration file, after the user declined to overwrite the file
     * of that name, so that another name or directory is chosen
     */
    public void resetCalFileName() {
        textCalFileName.setText("");
    }

    /**
     * The name of the report file
     *
     * @return String
     */
    public String getReportFileName() {
        return textReportFileName.getText().trim();
    }

    /**
     * Sets the name of the report file
     *
     * @param reportFileName String
     */
    public void setReportFileName(String reportFileName) {
        textReportFileName.setText(reportFileName);
    }

    /**
     * The comment printed in the report
     *
     * @return String
     */
    public String getReportComment() {
        return textComment.getText();
    }

    /**
     * The save fields are usable while saving is chosen, the overwrite box while upload is chosen.
     */
    private void updateEnabled() {
        boolean save = checkSave.isSelected();
        textLocalPath.setEnabled(save);
        browseBn.setEnabled(save);
        textCalFileName.setEnabled(save);
        textReportFileName.setEnabled(save);
        textComment.setEnabled(save);
        checkEditorView.setEnabled(save);
        checkReportView.setEnabled(save);
        checkOverwrite.setEnabled(checkUpload.isSelected());
    }

    /**
     * Tells the listeners of the wizard panel that a choice changed
     */
    private void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserDir = new javax.swing.JFileChooser();
        checkSave = new javax.swing.JCheckBox();
        labelLocalPath = new javax.swing.JLabel();
        textLocalPath = new javax.swing.JTextField();
        browseBn = new javax.swing.JButton();
        labelCalFileName = new javax.swing.JLabel();
        textCalFileName = new javax.swing.JTextField();
        labelReportFileName = new javax.swing.JLabel();
        textReportFileName = new javax.swing.JTextField();
        labelComment = new javax.swing.JLabel();
        scrollComment = new javax.swing.JScrollPane();
        textComment = new javax.swing.JTextArea();
        checkEditorView = new javax.swing.JCheckBox();
        checkReportView = new javax.swing.JCheckBox();
        separator = new javax.swing.JSeparator();
        checkUpload = new javax.swing.JCheckBox();
        checkOverwrite = new javax.swing.JCheckBox();

        chooserDir.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        checkSave.setSelected(true);
        checkSave.setText("Save the new calibration file and its report");
        checkSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxActionPerformed(evt);
            }
        });

        labelLocalPath.setText("Directory:");

        textLocalPath.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textKeyReleased(evt);
            }
        });

        browseBn.setText("Browse");
        browseBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBnActionPerformed(evt);
            }
        });

        labelCalFileName.setText("Calibration File:");

        textCalFileName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textKeyReleased(evt);
            }
        });

        labelReportFileName.setText("Report File:");

        textReportFileName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textKeyReleased(evt);
            }
        });

        labelComment.setText("Report Comment:");

        textComment.setColumns(40);
        textComment.setLineWrap(true);
        textComment.setWrapStyleWord(true);
        textComment.setRows(4);
        textComment.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textKeyReleased(evt);
            }
        });
        scrollComment.setViewportView(textComment);

        checkEditorView.setText("Open the calibration file in the editor when it is saved");
        checkEditorView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxActionPerformed(evt);
            }
        });

        checkReportView.setSelected(true);
        checkReportView.setText("View the report when it is saved");
        checkReportView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxActionPerformed(evt);
            }
        });

        checkUpload.setSelected(true);
        checkUpload.setText("Upload the new calibration file to the instrument");
        checkUpload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxActionPerformed(evt);
            }
        });

        checkOverwrite.setText("Overwrite the calibration file on the instrument");
        checkOverwrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(checkSave)
                    .add(layout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labelLocalPath)
                                    .add(labelCalFileName)
                                    .add(labelReportFileName))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(layout.createSequentialGroup()
                                        .add(textLocalPath, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(browseBn))
                                    .add(textCalFileName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                                    .add(textReportFileName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)))
                            .add(labelComment)
                            .add(scrollComment, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                            .add(checkEditorView)
                            .add(checkReportView)))
                    .add(separator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
                    .add(checkUpload)
                    .add(layout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(checkOverwrite)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(checkSave)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelLocalPath)
                    .add(textLocalPath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(browseBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelCalFileName)
                    .add(textCalFileName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelReportFileName)
                    .add(textReportFileName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelComment)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollComment, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkEditorView)
                .add(checkReportView)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(separator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(checkUpload)
                .add(checkOverwrite)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void checkBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxActionPerformed
        updateEnabled();
        fireChangeEvent();
    }//GEN-LAST:event_checkBoxActionPerformed

    private void textKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textKeyReleased
        fireChangeEvent();
    }//GEN-LAST:event_textKeyReleased

    private void browseBnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseBnActionPerformed
        chooserDir.setDialogTitle("Select Directory");
        chooserDir.setCurrentDirectory(new File(getLocalPath()));
        if (chooserDir.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            textLocalPath.setText(chooserDir.getSelectedFile().getPath());
            fireChangeEvent();
        }
    }//GEN-LAST:event_browseBnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseBn;
    private javax.swing.JCheckBox checkEditorView;
    private javax.swing.JCheckBox checkOverwrite;
    private javax.swing.JCheckBox checkReportView;
    private javax.swing.JCheckBox checkSave;
    private javax.swing.JCheckBox checkUpload;
    private javax.swing.JFileChooser chooserDir;
    private javax.swing.JLabel labelCalFileName;
    private javax.swing.JLabel labelComment;
    private javax.swing.JLabel labelLocalPath;
    private javax.swing.JLabel labelReportFileName;
    private javax.swing.JScrollPane scrollComment;
    private javax.swing.JSeparator separator;
    private javax.swing.JTextArea textComment;
    private javax.swing.JTextField textCalFileName;
    private javax.swing.JTextField textLocalPath;
    private javax.swing.JTextField textReportFileName;
    // End of variables declaration//GEN-END:variables
}

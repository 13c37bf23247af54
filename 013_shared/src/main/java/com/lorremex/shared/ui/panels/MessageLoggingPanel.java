/*
 * Shows the current message-logging settings for editing and hands the user's choices back through
 * getters. The constructor fills the level list, reads the level, the error-dialog flag and both
 * file limits from SharedPreferences, picks the daily or rolling radio button from the class of
 * the passed log4j appender, and shows the log directory from EventLog. The two radio buttons
 * share a ButtonGroup, and their action handlers enable the backup-count and size fields only for
 * the rolling choice, matching what the constructor set up. Nothing is stored here; callers read
 * the getters and apply the values themselves.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.SharedPreferences;

import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;

public class MessageLoggingPanel extends javax.swing.JPanel {

    /** Creates new form MessageLoggingPanel */
    public MessageLoggingPanel(FileAppender fileAppender) {
        initComponents();

        // Items appear in the order added, from least to most verbose, and the first element added
        // becomes the model's initial selection.
        DefaultComboBoxModel levelModel = new DefaultComboBoxModel();
        
        levelModel.addElement(Level.ERROR);
        levelModel.addElement(Level.WARN);
        levelModel.addElement(Level.INFO);
        levelModel.addElement(Level.DEBUG);
        levelModel.addElement(Level.TRACE);
        
        comboBoxLoggingLevel.setModel(levelModel);
               
        Level logLevel = SharedPreferences.getMessageLogLevel();
        // JComboBox keeps its selection when the item is not in the list, so a stored level such
        // as FATAL or OFF leaves ERROR selected; log4j levels compare by their numeric value, so a
        // stored INFO matches the Level.INFO entry.
        comboBoxLoggingLevel.setSelectedItem(logLevel);
        boolean errorDialog = SharedPreferences.getMessageErrorDialog();
        checkBoxErrorMsgDialog.setSelected(errorDialog);
        
        // Only the appender's class decides the choice: a DailyRollingFileAppender selects daily,
        // and any other appender, or null, selects rolling. setSelected fires no action event, so
        // the two limit fields are enabled or disabled here rather than through the radio
        // handlers.
        if (fileAppender instanceof DailyRollingFileAppender)
        {
            radioButtonDailyFile.setSelected(true);
            textMaxFileBkup.setEnabled(false);
            textMaxFileSize.setEnabled(false);
        }
        else
        {
            radioButtonRollingFiles.setSelected(true);
            textMaxFileBkup.setEnabled(true);
            textMaxFileSize.setEnabled(true);
        }
        // Both limits are filled in even while the fields are disabled, so switching to rolling
        // shows the stored values.
        int maxFileBkup = SharedPreferences.getMaximumLogFileBackup();
        textMaxFileBkup.setText(Integer.toString(maxFileBkup));
        int maxFileSize = SharedPreferences.getMaximumLogFileSize();
        textMaxFileSize.setText(Integer.toString(maxFileSize));
        
        File logFileDir = EventLog.instance().getLogFileDir();
        
        // When EventLog reports no directory, the field keeps the bundle text set in
        // initComponents.
        if (logFileDir != null)
        {
            textLogDirectory.setText(logFileDir.getAbsolutePath());
        }
        
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupLogFile = new javax.swing.ButtonGroup();
        checkBoxErrorMsgDialog = new javax.swing.JCheckBox();
        panelLogFile = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        radioButtonRollingFiles = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        radioButtonDailyFile = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        textLogDirectory = new javax.swing.JTextField();
        textMaxFileBkup = new javax.swing.JFormattedTextField();
        textMaxFileSize = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        comboBoxLoggingLevel = new javax.swing.JComboBox();

        // Every caption in this method is loaded from the NetBeans resource bundle under the key
        // beside it, so wording changes belong in that bundle.
        checkBoxErrorMsgDialog.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.checkBoxErrorMsgDialog.text")); // NOI18N

        panelLogFile.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.panelLogFile.border.title"))); // NOI18N

        jLabel4.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.jLabel4.text")); // NOI18N

        // One ButtonGroup makes the two radio buttons exclusive, so once the constructor has
        // selected one, isDailyLogFile and isRollingLogFiles return opposite values.
        buttonGroupLogFile.add(radioButtonRollingFiles);
        radioButtonRollingFiles.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.radioButtonRollingFiles.text")); // NOI18N
        radioButtonRollingFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonRollingFilesActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.jLabel2.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.jLabel3.text")); // NOI18N

        buttonGroupLogFile.add(radioButtonDailyFile);
        radioButtonDailyFile.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.radioButtonDailyFile.text")); // NOI18N
        radioButtonDailyFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonDailyFileActionPerformed(evt);
            }
        });

        jLabel5.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.jLabel5.text")); // NOI18N

        // Display only: the user can neither type in nor tab into this field.
        textLogDirectory.setEditable(false);
        textLogDirectory.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.textLogDirectory.text")); // NOI18N
        textLogDirectory.setFocusable(false);

        // The pattern #0 writes whole numbers without grouping, so 1000 shows as 1000 rather than
        // 1,000, a form Integer.parseInt in the getters can read.
        textMaxFileBkup.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        textMaxFileBkup.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.textMaxFileBkup.text")); // NOI18N

        textMaxFileSize.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        textMaxFileSize.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.textMaxFileSize.text")); // NOI18N

        GroupLayout panelLogFileLayout = new GroupLayout(panelLogFile);
        panelLogFile.setLayout(panelLogFileLayout);
        // Horizontally the log-file box lines up both radio buttons at its left edge. Under them
        // is a row indented by 21 px holding the backup label, a 48 px backup field, a 22 px gap,
        // the size label, a 45 px size field and the trailing label. Last comes the directory
        // label with a field that prefers 345 px and stretches with the box.
        panelLogFileLayout.setHorizontalGroup(
            panelLogFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLogFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLogFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(radioButtonRollingFiles)
                    .addComponent(radioButtonDailyFile)
                    .addGroup(panelLogFileLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textMaxFileBkup, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addGap(22, 22, 22)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textMaxFileSize, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, panelLogFileLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addGap(18, 18, 18)
                        .addComponent(textLogDirectory, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                        .addContainerGap()))
                )
        );
        // Vertically the daily button sits above the rolling one even though the horizontal group
        // lists rolling first; the four labels and both number fields share one baseline row, and
        // the directory row follows 18 px lower.
        panelLogFileLayout.setVerticalGroup(
            panelLogFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLogFileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(radioButtonDailyFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(radioButtonRollingFiles)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelLogFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(textMaxFileSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(textMaxFileBkup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelLogFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textLogDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addContainerGap())
        );

        jLabel1.setText(org.openide.util.NbBundle.getMessage(MessageLoggingPanel.class, "MessageLoggingPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The log-file box fills the panel's width; above it the level label sits at the left and
        // the 72 px level combo box at the right, pushed apart by a gap that prefers 251 px and
        // can grow, with the error-dialog checkbox left-aligned beneath.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(panelLogFile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 251, Short.MAX_VALUE)
                                .addComponent(comboBoxLoggingLevel, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                            .addComponent(checkBoxErrorMsgDialog, GroupLayout.Alignment.LEADING))
                        .addGap(12, 12, 12))))
        );
        // Vertically the level row comes first, the checkbox 9 px lower, then the log-file box 18
        // px lower at its preferred height; the closing gap absorbs any spare height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(comboBoxLoggingLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addComponent(checkBoxErrorMsgDialog)
                .addGap(18, 18, 18)
                .addComponent(panelLogFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Rolling files use both limits, so both fields become editable.
	 */
	private void radioButtonRollingFilesActionPerformed(java.awt.event.ActionEvent evt) 
	{//GEN-FIRST:event_radioButtonRollingFilesActionPerformed
	    textMaxFileBkup.setEnabled(true);
	    textMaxFileSize.setEnabled(true);
	}//GEN-LAST:event_radioButtonRollingFilesActionPerformed

	/**
	 * Daily files use neither limit, so both fields are disabled; their text is kept and the
	 * getters still read it.
	 */
	private void radioButtonDailyFileActionPerformed(java.awt.event.ActionEvent evt) 
	{//GEN-FIRST:event_radioButtonDailyFileActionPerformed
	    textMaxFileBkup.setEnabled(false);
	    textMaxFileSize.setEnabled(false);
	}//GEN-LAST:event_radioButtonDailyFileActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupLogFile;
    private javax.swing.JCheckBox checkBoxErrorMsgDialog;
    private javax.swing.JComboBox comboBoxLoggingLevel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel panelLogFile;
    private javax.swing.JRadioButton radioButtonDailyFile;
    private javax.swing.JRadioButton radioButtonRollingFiles;
    private javax.swing.JTextField textLogDirectory;
    private javax.swing.JFormattedTextField textMaxFileBkup;
    private javax.swing.JFormattedTextField textMaxFileSize;
    // End of variables declaration//GEN-END:variables

    public Level getLoggingLevel()
    {        
        // The cast holds because the constructor put only Level objects into the model.
        return (Level)comboBoxLoggingLevel.getSelectedItem();
    }
    
    public boolean getErrorMsgDialog()
    {
        return checkBoxErrorMsgDialog.isSelected();
    }
    
    public boolean isDailyLogFile()
    {
        // Reflects the user's last radio choice, which starts from the appender class passed to
        // the constructor.
        return radioButtonDailyFile.isSelected();
    }
    
    public boolean isRollingLogFiles()
    {
        return radioButtonRollingFiles.isSelected();
    }  
    
    public int getMaxFileBkup()
    {
        // Integer.parseInt throws NumberFormatException for empty text, spaces or any non-digit;
        // the field is read whether or not it is enabled, so with daily files chosen this still
        // returns the shown backup count.
        return Integer.parseInt(textMaxFileBkup.getText());
    }
    
    public int getMaxFileSize()
    {
        // Parsed the same way as getMaxFileBkup; unless edited, the text holds the value from
        // SharedPreferences.getMaximumLogFileSize.
        return Integer.parseInt(textMaxFileSize.getText());
    }
    
}

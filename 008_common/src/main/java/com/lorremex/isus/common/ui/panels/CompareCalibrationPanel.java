/*
 * Lets the user pick two calibration files, parses both, and allows a comparison only when they
 * come from the same instrument serial number. Each file button runs the shared chooser, stores
 * the file, clears any shown spectra and reruns validateForm. validateForm resets the beans and
 * the caller's compare button, then re-enables the button on a match. actionPerformed reacts only
 * to the compare command: it hands the beans from the last validation to a
 * CompareCalibrationAction run through StateController, then shows the panel that action produced.
 * The beans and the button state are shared between these steps, so validation has to succeed
 * before a comparison is useful.
 */
package com.lorremex.isus.common.ui.panels;

import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.common.ui.actions.simple.CompareCalibrationAction;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.filefilter.BaseFileFilter;
import com.lorremex.shared.ui.panels.CompareSpectraPanel;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class CompareCalibrationPanel extends JPanel implements ActionListener {

    /**
     * Supplied by the caller; this panel only toggles its enabled state and never adds a listener
     * to it.
     */
    private JButton compareBn;
    private File calFile1 = null;
    private File calFile2 = null;
    /**
     * Parsed from the chosen files and nulled at the start of each validation, so beans from an
     * earlier pair never survive a new selection.
     */
    private CalibrateBean calBean1;
    private CalibrateBean calBean2;
    
    /**
     * Creates new form CompareCalibrationPanel 
     */
    public CompareCalibrationPanel(SharedPreferences preferences, BaseFileFilter extension, JButton compareBn) {
        // Must run first: it creates the chooser and the status field that the following lines
        // configure, and the status text set below replaces the bundle text loaded here.
        initComponents();
        this.compareBn = compareBn;
        String defaultDirPath = SharedPreferences.getDefaultDataDirPref();
        this.chooserFile.setCurrentDirectory(new File(defaultDirPath));
        this.chooserFile.setFileFilter(extension);
        this.chooserFile.setDialogTitle("Select Calibration File");
        this.setStatusMessage("Select calibration files for the same instrument.");
        // Stays disabled until validateForm finds two parsable files with matching serial numbers.
        compareBn.setEnabled(false);
    }
    
    /**
     * Sets the spectra panel after comparison.
     * 
     * @param spectraPanel the panel showing the compared spectra
     */
    private void setSpectraPanel(CompareSpectraPanel spectraPanel) {
        // Drops any earlier comparison so only the newest panel fills the centre of the
        // BorderLayout.
        panelSpectra.removeAll();
        panelSpectra.add(spectraPanel, BorderLayout.CENTER);
        panelSpectra.updateUI();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {

    chooserFile = new JFileChooser();
    textCalFile1 = new JTextField();
    buttonCalFile1 = new JButton();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    textCalFile2 = new JTextField();
    buttonCalFile2 = new JButton();
    panelSpectra = new JPanel();
    textStatusMessage = new JTextField();

    // Paths are read-only, so the fields only ever show what the chooser returned.
    textCalFile1.setEditable(false);

    buttonCalFile1.setText(NbBundle.getMessage(CompareCalibrationPanel.class, "CompareCalibrationPanel.buttonCalFile1.text")); // NOI18N
    buttonCalFile1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        buttonCalFile1ActionPerformed(evt);
      }
    });

    jLabel1.setText(NbBundle.getMessage(CompareCalibrationPanel.class, "CompareCalibrationPanel.jLabel1.text")); // NOI18N

    jLabel2.setText(NbBundle.getMessage(CompareCalibrationPanel.class, "CompareCalibrationPanel.jLabel2.text")); // NOI18N

    textCalFile2.setEditable(false);

    buttonCalFile2.setText(NbBundle.getMessage(CompareCalibrationPanel.class, "CompareCalibrationPanel.buttonCalFile2.text")); // NOI18N
    buttonCalFile2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        buttonCalFile2ActionPerformed(evt);
      }
    });

    panelSpectra.setBorder(BorderFactory.createEtchedBorder());
    panelSpectra.setLayout(new BorderLayout());

    textStatusMessage.setEditable(false);
    textStatusMessage.setText(NbBundle.getMessage(CompareCalibrationPanel.class, "CompareCalibrationPanel.textStatusMessage.text")); // NOI18N

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addComponent(textCalFile1, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(buttonCalFile1))
          .addComponent(jLabel2)
          .addGroup(layout.createSequentialGroup()
            .addComponent(textCalFile2, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(buttonCalFile2))
          .addComponent(jLabel1)
          .addComponent(panelSpectra, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
          .addComponent(textStatusMessage, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
        .addContainerGap())
    );
    // The spectra panel keeps a fixed 317 pixel height while the gap above it stretches, so extra
    // vertical space goes between the status field and the spectra.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(textCalFile1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(buttonCalFile1))
        .addGap(18, 18, 18)
        .addComponent(jLabel2)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(textCalFile2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(buttonCalFile2))
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(textStatusMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
        .addComponent(panelSpectra, GroupLayout.PREFERRED_SIZE, 317, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
  }// </editor-fold>//GEN-END:initComponents

    private void buttonCalFile1ActionPerformed(ActionEvent evt){
        int returnValue = chooserFile.showOpenDialog(this);
        // Cancelling the dialog leaves the previous file, beans and displayed spectra untouched.
        if(returnValue == JFileChooser.APPROVE_OPTION){
            this.calFile1 = chooserFile.getSelectedFile();
            this.textCalFile1.setText(calFile1.getPath());
            // A new file makes any displayed comparison stale, so it is removed before
            // revalidation.
            this.panelSpectra.removeAll();
            repaint();
            validateForm();
        }
    }

    /**
     * Same steps as the first button, for the second file; both share one chooser, which keeps the
     * directory of the last pick.
     */
    private void buttonCalFile2ActionPerformed(ActionEvent evt){
        int returnValue = chooserFile.showOpenDialog(this);
        if(returnValue == JFileChooser.APPROVE_OPTION){
            this.calFile2 = chooserFile.getSelectedFile();
            this.textCalFile2.setText(calFile2.getPath());
            this.panelSpectra.removeAll();
            repaint();
            validateForm();
        }
    }
    
    /**
     * Validates the calibration files selected.
     */
    protected void validateForm() {
        // The button is disabled and both beans cleared up front, so every path that does not
        // reach a match, including a parse error, leaves no comparison possible.
        this.compareBn.setEnabled(false);
        calBean1 = null;
        calBean2 = null;
        // If either file is unset or no longer exists, nothing is parsed and the status message is
        // left as it was.
        if(calFile1 != null && calFile1.exists() && calFile2 != null && calFile2.exists()){
            try{
                CalFileParser calParser1 = new CalFileParser(calFile1);
                CalFileParser calParser2 = new CalFileParser(calFile2);
                calBean1 = calParser1.getCalibrationBean();
                calBean2 = calParser2.getCalibrationBean();
                // Example: two files that both report serial 101 enable the button; serial 101
                // against 102 keeps it disabled and shows the mismatch message.
                if(calBean1.getSerialNumber().equals(calBean2.getSerialNumber())){
                    this.compareBn.setEnabled(true);
                    this.setStatusMessage("Calibration instrument serial numbers match.");
                }
                else{
                    this.setStatusMessage("Calibration instrument serial number mismatch.");
                }
            }
            catch(SharedCoreException scEx){
                // A parse failure is shown in the status field instead of being rethrown, and the
                // button stays disabled.
                this.setStatusMessage(formatErrorMessage(scEx));
            }
        }
    }
    
    /**
     * Formats a user friendly string to display error information.
     * @param ex the exception to describe
     * @return the formatted message
     */
    private String formatErrorMessage(SharedCoreException ex) {
        String formattedMsg = "";
        String msg = ex.getEventMessage().getText();
        Object params[] = ex.getEventParameters();
        // Without parameters the message text is used verbatim; otherwise MessageFormat fills its
        // placeholders, e.g. "Cannot read {0}" with parameter "a.cal" gives "Cannot read a.cal".
        if (params == null) {
            formattedMsg = msg;
        } else {
            formattedMsg = MessageFormat.format(msg, params);
        }
        return formattedMsg;
    }
    
    /**
     * Sets the status message text.
     * 
     * @param message the text to show
     */
    private void setStatusMessage(String message){
        this.textStatusMessage.setText(message);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Matches the command case-insensitively, so any other command delivered to this listener
        // is ignored.
        if(evt.getActionCommand().equalsIgnoreCase(ActionUtil.COMPARE_BUTTON)){
            // Uses the beans from the latest validateForm, which left the compare button enabled
            // only when both were parsed with matching serial numbers.
            CompareCalibrationAction compareAction = new CompareCalibrationAction(calBean1, calBean2);
            StateController.getInstance().executeAction(compareAction);
            // The comparison panel is read from the action once executeAction returns, and it
            // replaces whatever the spectra area held.
            setSpectraPanel(compareAction.getComparePanel());
        }
    }
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton buttonCalFile1;
  private JButton buttonCalFile2;
  /**
   * One chooser serves both buttons, so the filter, title and starting directory set in the
   * constructor apply to each pick.
   */
  private JFileChooser chooserFile;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel panelSpectra;
  private JTextField textCalFile1;
  private JTextField textCalFile2;
  private JTextField textStatusMessage;
    // End of variables declaration//GEN-END:variables    
}

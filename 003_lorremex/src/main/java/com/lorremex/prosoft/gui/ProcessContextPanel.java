package com.lorremex.prosoft.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the instrument package file and the parameters file. Both paths are kept in user
 * preferences across sessions, and the panel is ready only when both are set.
 */
public class ProcessContextPanel extends JPanel {

  private static final String RESOURCE_BUNDLE = "com/lorremex/prosoft/resources/prosoft";

  private static final String PARAM_FILE_DESC_KEY = "parmFileDesc";

  private static final String INSTR_FILE_DESC_KEY = "instrFileDesc";

  private static final String PREF_KEY_PREFIX = "ProsoftFrame";

  private static final String PARAM_FILENAME_KEY = "ParamFileName";

  private static final String INSTR_PKG_FILENAME_KEY = "InstrPkgFileName";

  private static final String PARAM_DIRECTORY = "parameters";

  private static final String PARAM_FILE_EXT = ".param";

  private static final String INSTR_DIRECTORY = "instruments";

  private static final String INSTR_FILE_EXT = ".xml";

  // Processing context: Parameters file.

  private File paramFile;

  private File instrPkgFile;

  private Preferences prefs;

  // Parent frame.

  private ProsoftFrame prosoftFrame;

  private JButton currentInstrChgButton;

  private JTextField currentInstrFnText;

  private JLabel currentInstrLabel;

  private JPanel currentInstrPanel;

  private JButton currentParamChgButton;

  private JTextField currentParamFnText;

  private JLabel currentParamLabel;

  private JPanel currentParamPanel;

  // File choosers.

  private JFileChooser instrFileChooser;

  private JFileChooser paramFileChooser;

  private JPanel instrChgButtonPanel;

  private JPanel instrPkgFileNamePanel;

  private JPanel paramChgButtonPannel;

  private JPanel paramFileNamePanel;

  public ProcessContextPanel() {
    super();

    prosoftFrame = null;

    // Get the user preferences for this class.

    prefs = Preferences.userNodeForPackage(this.getClass());
    // The key joins the prefix and the name, giving "ProsoftFrameParamFileName", in the
    // preferences node for this class's package. A remembered path is used without checking that
    // the file still exists.
    String fileName = prefs.get(PREF_KEY_PREFIX + PARAM_FILENAME_KEY, null);
    if (fileName != null) {
      paramFile = new File(fileName);
    }
    else {
      paramFile = null;
    }

    // Same scheme as above, giving the key "ProsoftFrameInstrPkgFileName". The value stays null
    // when nothing has been stored.
    fileName = prefs.get(PREF_KEY_PREFIX + INSTR_PKG_FILENAME_KEY, null);
    if (fileName != null) {
      instrPkgFile = new File(fileName);
    }
    else {
      instrPkgFile = null;
    }

    initComponents();
  }

  /**
   * Initializes the process context panel.
   * 
   * @param parent
   *          Parent frame.
   */
  protected void initialize(ProsoftFrame parent) {
    // Must run before either change button is used, because clicks go through prosoftFrame.
    prosoftFrame = parent;
  }

  @SuppressWarnings("serial")
  private void initComponents() {
    paramFileChooser = new JFileChooser();
    instrFileChooser = new JFileChooser();
    currentInstrPanel = new JPanel();
    currentInstrLabel = new JLabel();
    instrPkgFileNamePanel = new JPanel();
    currentInstrFnText = new JTextField();
    instrChgButtonPanel = new JPanel();
    currentInstrChgButton = new JButton();
    currentParamPanel = new JPanel();
    currentParamLabel = new JLabel();
    paramFileNamePanel = new JPanel();
    currentParamFnText = new JTextField();
    paramChgButtonPannel = new JPanel();
    currentParamChgButton = new JButton();

    // Configure the parameters file chooser.

    paramFileChooser.setCurrentDirectory(new File(PARAM_DIRECTORY));
    paramFileChooser.setDialogTitle(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "paramFileDialogTitle"));
    // Directories are selectable too. A chosen directory is stored and shown as the parameters
    // path without any further checks.
    paramFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    String paramDesc = ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(PARAM_FILE_DESC_KEY);
    // This adds a filter option, and the all-files filter remains available, so the .param
    // extension is not enforced.
    ProsoftFileFilter paramFileFilter = new ProsoftFileFilter(PARAM_FILE_EXT, paramDesc);
    paramFileChooser.addChoosableFileFilter(paramFileFilter);

    // Configure the instrument package file chooser.

    instrFileChooser.setCurrentDirectory(new File(INSTR_DIRECTORY));
    instrFileChooser.setDialogTitle(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "instrFileDialogTitle"));
    instrFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    String instrDesc = ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(INSTR_FILE_DESC_KEY);
    ProsoftFileFilter instrFileFilter = new ProsoftFileFilter(INSTR_FILE_EXT, instrDesc);
    instrFileChooser.addChoosableFileFilter(instrFileFilter);

    // Configure the main (this) panel.

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    setBorder(new CompoundBorder(new EmptyBorder(new Insets(10, 10, 10, 10)), new TitledBorder(
            new LineBorder(new Color(0, 0, 0), 1, true),
            ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("processPanelTitle"),
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
                    Font.BOLD, 11), new Color(0, 0, 0))));

    // Configure the 'Current instrument package selection' panel.

    currentInstrPanel.setLayout(new BoxLayout(currentInstrPanel, BoxLayout.Y_AXIS));

    currentInstrPanel.setBorder(new EmptyBorder(new Insets(1, 10, 10, 10)));

    // Configure the label and add to the panel.

    currentInstrLabel.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "currentInstrumentPkgLabel"));
    currentInstrLabel.setBorder(new EmptyBorder(new Insets(1, 1, 5, 1)));
    currentInstrLabel.setHorizontalTextPosition(SwingConstants.LEADING);
    currentInstrPanel.add(currentInstrLabel);

    // Configure the 'instrument package file name' panel.

    instrPkgFileNamePanel.setLayout(new BoxLayout(instrPkgFileNamePanel, BoxLayout.X_AXIS));

    // BoxLayout positions children by alignmentX. Using 0.0 here keeps this row flush left with
    // the label above it.
    instrPkgFileNamePanel.setAlignmentX(0.0F);

    // Configure the current instrument package file name text field and
    // add to the panel.

    currentInstrFnText.setEditable(false);
    // A null file shows as empty text, so a missing preference leaves the field blank.
    currentInstrFnText.setText(getFilePath(instrPkgFile));
    // Height is capped at 19 so the Y_AXIS layout stretches the field only in width and not in
    // height.
    currentInstrFnText.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 19));
    instrPkgFileNamePanel.add(currentInstrFnText);

    // Configure the instrument package file change button panel.

    instrChgButtonPanel.setLayout(new BoxLayout(instrChgButtonPanel, BoxLayout.X_AXIS));

    // The 20-pixel left inset separates the change button from the file name field.
    instrChgButtonPanel.setBorder(new EmptyBorder(new Insets(1, 20, 1, 1)));

    // Configure the instr file selection button and add to the
    // instrument package file change button panel.

    currentInstrChgButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "changeButtonLabel"));
    currentInstrChgButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        selectInstrumentPkgFile(evt);
      }
    });
    instrChgButtonPanel.add(currentInstrChgButton);

    // Add the 'instrument package file change button' to the
    // 'instrument package file name' panel.

    instrPkgFileNamePanel.add(instrChgButtonPanel);

    // Add the 'instrument package file name' panel and add it to the
    // instrument package panel.

    currentInstrPanel.add(instrPkgFileNamePanel);

    // Add the 'current instrument package' panel to the main
    // (this) panel.

    add(currentInstrPanel);

    // Configure the 'Current parameter file selection' panel.

    currentParamPanel.setLayout(new BoxLayout(currentParamPanel, BoxLayout.Y_AXIS));

    currentParamPanel.setBorder(new EmptyBorder(new Insets(1, 10, 10, 10)));

    // Configure the label and add to the panel.

    currentParamLabel.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "currentParametersLabel"));
    currentParamLabel.setBorder(new EmptyBorder(new Insets(1, 1, 5, 1)));
    currentParamPanel.add(currentParamLabel);

    // Configure the 'parameters file name' panel.

    paramFileNamePanel.setLayout(new BoxLayout(paramFileNamePanel, BoxLayout.X_AXIS));

    paramFileNamePanel.setAlignmentX(0.0F);

    // Configure the current parameter file name text field and add to
    // the panel.

    currentParamFnText.setEditable(false);
    currentParamFnText.setText(getFilePath(paramFile));
    currentParamFnText.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 19));
    paramFileNamePanel.add(currentParamFnText);

    // Configure the parameter file change button panel.

    paramChgButtonPannel.setLayout(new BoxLayout(paramChgButtonPannel, BoxLayout.X_AXIS));

    paramChgButtonPannel.setBorder(new EmptyBorder(new Insets(1, 20, 1, 1)));

    // Configure the parameter file selection button and add to the
    // parameter file change button panel.

    currentParamChgButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "changeButtonLabel"));
    currentParamChgButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        selectParametersFile(evt);
      }
    });
    paramChgButtonPannel.add(currentParamChgButton);

    // Add the 'parameter file change button' panel to the
    // 'parameter file name' panel.

    paramFileNamePanel.add(paramChgButtonPannel);

    // Add the 'parameter file name' panel to the 'current
    // parameters' panel.

    currentParamPanel.add(paramFileNamePanel);

    // Add the 'current parameters' panel to the main (this) panel.

    add(currentParamPanel);
  }

  /**
   * Lets the user choose the parameters file and remembers the choice.
   */
  protected void selectParametersFile() {
    // On cancel or error, the current file, the displayed name and the stored preference are all
    // kept.
    int returnValue = paramFileChooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      paramFile = paramFileChooser.getSelectedFile();
      String fileName = paramFile.getPath();
      // The same path string is shown in the field and saved under the preference key below.
      currentParamFnText.setText(fileName);

      // Cache the parameters file name for retrieval in sessions.

      prefs.put(PREF_KEY_PREFIX + PARAM_FILENAME_KEY, fileName);

      // Update the readiness state of the frame.

      prosoftFrame.updateProcessReadinessState();
    }
  }

  /**
   * Sets the parameters file for processing.
   * 
   * @param evt
   *          Event fired by selecting the 'change' button for setting the
   *          parameters file.
   */
  private void selectParametersFile(ActionEvent evt) {
    // The click is handed to the parent frame, which needs initialize() to have set it.
    prosoftFrame.selectParametersFile();
  }

  /**
   * Lets the user choose the instrument package file and remembers the
   * choice.
   */
  protected void selectInstrumentPkgFile() {
    // On cancel or error, the current instrument package file and its stored preference are kept.
    int returnValue = instrFileChooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      instrPkgFile = instrFileChooser.getSelectedFile();
      String fileName = instrPkgFile.getPath();

      // Cache the instrument package file name for retrieval in sessions.

      prefs.put(PREF_KEY_PREFIX + INSTR_PKG_FILENAME_KEY, fileName);

      // The preference is written before the field is updated, so the stored value matches the
      // displayed one whenever the field changes.
      currentInstrFnText.setText(fileName);

      // Update the readiness state of the frame.

      prosoftFrame.updateProcessReadinessState();
    }
  }

  /**
   * Sets the instrument package file for processing.
   * 
   * @param evt
   *          Event fired by selecting the 'change' button for setting the
   *          instrument package file.
   */
  private void selectInstrumentPkgFile(ActionEvent evt) {
    prosoftFrame.selectInstrumentPkgFile();
  }

  /*
   * Gets the path to the file.
   */
  private String getFilePath(File file) {
    // Returns an empty string for null, so callers can set text fields directly.
    String fileName = "";
    if (file != null) {
      fileName = file.getPath();
    }

    return fileName;
  }

  /**
   * Gets the current readiness state of the panel.
   * 
   * @return TRUE if the panel is ready for processing.
   */
  protected boolean readyForProcessing() {
    // Both files must be non-null. Their existence is not checked, so paths restored from
    // preferences count as ready.
    return ((instrPkgFile != null) && (paramFile != null));
  }

  /**
   * Toggles the processing state of the panel.
   * 
   * @param state
   *          Panel state; TRUE if processing is enabled. FALSE if it is
   *          disabled.
   */
  protected void toggleProcessingState(boolean state) {
    // Both change buttons are always enabled or disabled together.
    currentInstrChgButton.setEnabled(state);
    currentParamChgButton.setEnabled(state);
  }

  /**
   * Gets the parameters file used in processing.
   * 
   * @return Parameters file.
   */
  protected File getParametersFile() {
    // Null when no path was remembered or chosen.
    return paramFile;
  }

  /**
   * Gets the instrument package file used in processing.
   * 
   * @return Instrument package file.
   */
  protected File getInstrumentPkgFile() {
    return instrPkgFile;
  }
}

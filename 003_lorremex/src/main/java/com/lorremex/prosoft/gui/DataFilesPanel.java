package com.lorremex.prosoft.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for choosing the raw data files and listing their paths. It is ready for processing once
 * at least one file has been chosen.
 */
public class DataFilesPanel extends JPanel {

  private static final String RESOURCE_BUNDLE = "com/lorremex/prosoft/resources/prosoft";

  private static final String DATA_FILE_DESC_KEY = "dataFileDesc";

  private static final String DATA_FILE_EXT = ".raw";

  // Data files. 

  private File[] dataFiles;

  // Parent frame.

  private ProsoftFrame prosoftFrame;

  private JTextArea dataFileList;

  private JScrollPane dataFileScrollPane;

  private JFileChooser dataFilesChooser;

  private JPanel selectButtonPanel;

  private JButton selectDataFilesButton;

  private JPanel topPanel;

  public DataFilesPanel() {
    super();

    // Starts as an empty array rather than null, so readyForProcessing() and getDataFiles() work
    // before any choice and report nothing selected.
    dataFiles = new File[0];
    prosoftFrame = null;

    initComponents();
  }

  /**
   * Initializes the data files panel.
   * 
   * @param parent
   *          Parent frame.
   */
  protected void initialize(ProsoftFrame parent) {
    // Must run before the select button is used, because button clicks go through prosoftFrame,
    // which is null until then.
    prosoftFrame = parent;
  }

  @SuppressWarnings("serial")
  private void initComponents() {
    dataFilesChooser = new JFileChooser();
    topPanel = new JPanel();
    selectButtonPanel = new JPanel();
    selectDataFilesButton = new JButton();
    dataFileScrollPane = new JScrollPane();
    dataFileList = new JTextArea();

    // Configure the data files file chooser.

    dataFilesChooser.setCurrentDirectory(new File("."));
    // Every getString call throws MissingResourceException if the key is absent from the bundle.
    dataFilesChooser.setDialogTitle(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "dataFilesDialogTitle"));
    // Directories can be chosen as well as files. A chosen directory is kept in dataFiles as it
    // is; its contents are not listed.
    dataFilesChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    dataFilesChooser.setMultiSelectionEnabled(true);

    String dataDesc = ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(DATA_FILE_DESC_KEY);
    // This adds a filter option, and the chooser's all-files filter stays available, so files with
    // other extensions can still be picked.
    ProsoftFileFilter dataFileFilter = new ProsoftFileFilter(DATA_FILE_EXT, dataDesc);
    dataFilesChooser.addChoosableFileFilter(dataFileFilter);

    // Configure the main (this) panel.

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    setBorder(new CompoundBorder(new EmptyBorder(new Insets(10, 10, 10, 10)), new CompoundBorder(
            new TitledBorder(new LineBorder(new Color(0, 0, 0), 1, true),
                    ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("dataFilesPanelTitle"),
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                            "Tahoma", Font.BOLD, 11), new Color(0, 0, 0)), new EmptyBorder(new Insets(1, 10, 10, 10)))));

    // Configure the 'top' panel.

    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

    topPanel.setBorder(new EmptyBorder(new Insets(10, 1, 10, 1)));
    topPanel.setAlignmentX(1F);

    // Configure the 'select data files' panel.

    selectButtonPanel.setLayout(new BoxLayout(selectButtonPanel, BoxLayout.X_AXIS));

    selectButtonPanel.setBorder(new EmptyBorder(new Insets(10, 20, 10, 10)));

    // Configure the select data files button and add to panel.

    selectDataFilesButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString(
            "selectButtonLabel"));
    selectDataFilesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        selectDataFiles(evt);
      }
    });
    selectButtonPanel.add(selectDataFilesButton);

    // Add the 'select data files' panel to the 'top' panel.

    topPanel.add(selectButtonPanel);

    // Add the 'top' panel to the main (this) panel.

    add(topPanel);

    // Configure the data file list and add to panel.

    dataFileScrollPane.setPreferredSize(new Dimension(2, 200));

    dataFileList.setEditable(false);
    dataFileScrollPane.setViewportView(dataFileList);

    // Add the data file names list to the panel.

    add(dataFileScrollPane);
  }

  /**
   * Sets the data files for processing.
   * 
   * @param evt
   *          Event fired by selecting the 'select data files' button.
   */
  private void selectDataFiles(ActionEvent evt) {
    // The click is handed to the parent frame, which needs initialize() to have been called first.
    prosoftFrame.selectDataFiles();
  }

  /**
   * Selects the data files for processing.
   */
  protected void selectDataFiles() {
    // On cancel or error, the previous selection and the displayed list stay unchanged.
    int returnValue = dataFilesChooser.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      dataFiles = dataFilesChooser.getSelectedFiles();
      // Builds one path per line with a trailing newline. For example, two files give
      // "a.raw\nb.raw\n".
      String dataFileNames = "";
      for (File dataFile : dataFiles) {
        dataFileNames += dataFile.getPath();
        dataFileNames += "\n";
      }

      // Update the data file names and update the readiness state of the
      // frame.

      dataFileList.setText(dataFileNames);
      // Readiness is recalculated only after an approved choice.
      prosoftFrame.updateProcessReadinessState();
    }
  }

  /**
   * Gets the current readiness state of the panel.
   * 
   * @return TRUE if the panel is ready for processing.
   */
  protected boolean readyForProcessing() {
    return dataFiles.length > 0;
  }

  /**
   * Toggles the processing state of the panel.
   * 
   * @param state
   *          Panel state; TRUE if processing is enabled. FALSE if it is
   *          disabled.
   */
  protected void toggleProcessingState(boolean state) {
    selectDataFilesButton.setEnabled(state);
  }

  /**
   * Gets the data files currently selected for processing.
   * 
   * @return List of data files.
   */
  protected List<File> getDataFiles() {
    // The list is fixed-size and backed by the current array, so add and remove throw. A later
    // selection replaces the array and does not change a list already returned.
    return Arrays.asList(dataFiles);
  }
}

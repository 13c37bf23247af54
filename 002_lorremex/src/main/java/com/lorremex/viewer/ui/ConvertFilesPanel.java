/*
 * Dialog panel that gathers the inputs for a raw-to-CSV conversion: an instrument package XML
 * file, one or more raw data files and an output directory, plus a single-file-per-frame option.
 * Each Browse or Select button opens its own JFileChooser, stores the choice in a field and saves
 * the chooser's folder in user preferences. It then calls validateInputs, which enables the
 * caller-supplied OK button only once all three inputs are usable. The caller reads the choices
 * back through the getters after the dialog closes.
 */
package com.lorremex.viewer.ui;

import com.lorremex.common.filefilter.ExtensionFileFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ConvertFilesPanel extends JPanel implements ActionListener {

	/**
	 * Preference keys under the user root node for the last folders used for package, raw and
	 * output files. They are read in the constructor and rewritten whenever a chooser is approved.
	 */
	private static final String KEY_FOLDER_PATH_XML = "FolderXML";
	private static final String KEY_FOLDER_PATH_RAW = "FolderRawData";
	private static final String KEY_FOLDER_PATH_CSV = "FolderCsvData";

	/**
	 * Set from the user.dir system property by every constructor call, and used as the fallback
	 * when a key has no stored folder.
	 */
	private static String DEFAULT_FOLDER;

	private JButton okButton;
	/**
	 * Stays null until the data file chooser is approved, which validateInputs treats as no files.
	 */
	private File[] dataFiles;
	private File dataFolder = null;
	/**
	 * Null until the package chooser is approved; validateInputs keeps OK disabled while it is
	 * null.
	 */
	private File xmlFile = null;
	private File xmlFolder = null;
	/**
	 * Preloaded from preferences, so OK can be enabled without browsing for an output folder if
	 * the remembered one still exists.
	 */
	private File outputFolder = null;
	private Preferences preferences;
	private JButton buttonOutput;
	private JButton buttonXML;
	private JCheckBox checkSingleFile;
	private JFileChooser chooserDataFile;
	private JFileChooser chooserOutputDir;
	private JFileChooser chooserXMLFile;
	private JButton dataFileButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JList listDataFiles;
	private JTextField textOutput;
	private JTextField textXML;

	public ConvertFilesPanel(JButton okButton) {
		
		ArrayList<String> extensions = new ArrayList<String>();

		this.okButton = okButton;
		// OK starts disabled; only validateInputs turns it back on.
		okButton.setEnabled(false);

		preferences = Preferences.userRoot();
		
		DEFAULT_FOLDER = System.getProperty("user.dir");

		// Each remembered folder defaults to the working directory, so a fresh profile starts all
		// three choosers there.
		String folderPath = preferences.get(KEY_FOLDER_PATH_XML, DEFAULT_FOLDER);
		xmlFolder = new File(folderPath);

		folderPath = preferences.get(KEY_FOLDER_PATH_RAW, DEFAULT_FOLDER);
		dataFolder = new File(folderPath);

		folderPath = preferences.get(KEY_FOLDER_PATH_CSV, DEFAULT_FOLDER);
		outputFolder = new File(folderPath);

		// Components must exist before the output field and the data chooser filter below are set.
		initComponents();
		
		// Only the output path is shown at start; the package field stays empty because no package
		// file is preselected.
		textOutput.setText(outputFolder.getAbsolutePath());

		extensions.add("raw");
		extensions.add("dat");
		extensions.add("csv");
		extensions.add("bin");

		// The raw data filter accepts names ending in .raw, .dat, .csv or .bin in any letter case,
		// with no prefix check since no prefixes are given.
		chooserDataFile.setFileFilter(new ExtensionFileFormat(
				extensions,
				"Instrument Raw Data File"));
	}

	public File getPackageFile() {
		return xmlFile;
	}

	/**
	 * Returns the chooser's array as selected, or null if no files were chosen.
	 */
	public File[] getDataFiles() {
		return dataFiles;
	}

	/**
	 * Read from the live checkbox rather than from a stored field.
	 */
	public boolean getSingleFileSelected() {
		return checkSingleFile.isSelected();
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	private void initComponents() {

		chooserXMLFile = new JFileChooser();
		chooserDataFile = new JFileChooser();
		chooserOutputDir = new JFileChooser();
		jLabel1 = new JLabel();
		textXML = new JTextField();
		buttonXML = new JButton();
		jLabel2 = new JLabel();
		textOutput = new JTextField();
		buttonOutput = new JButton();
		jPanel2 = new JPanel();
		dataFileButton = new JButton();
		jScrollPane1 = new JScrollPane();
		listDataFiles = new JList();
		checkSingleFile = new JCheckBox();

		// The package chooser offers only the XML filter, with no accept-all option, unlike the
		// data chooser, whose accept-all filter stays available.
		chooserXMLFile.setAcceptAllFileFilterUsed(false);
		// This initial directory is replaced by the remembered folder each time a chooser is
		// opened.
		chooserXMLFile.setCurrentDirectory(new File("."));
		chooserXMLFile.setFileFilter(new ExtensionFileFormat("xml",
				"Instrument Package File"));

		chooserDataFile.setCurrentDirectory(new File("."));
		// Multi-selection lets getSelectedFiles return several raw files at once.
		chooserDataFile.setMultiSelectionEnabled(true);

		chooserOutputDir.setCurrentDirectory(new File("."));
		// Restricting the chooser to directories makes getSelectedFile return the output folder
		// itself.
		chooserOutputDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		jLabel1.setText("Instrument Package File:");

		// Paths are shown read-only, so they change only through the Browse buttons and stay in
		// step with the fields.
		textXML.setEditable(false);

		buttonXML.setText("Browse");
		buttonXML.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent evt) {
				buttonXMLActionPerformed(evt);
			}
		});

		jLabel2.setText("Output Directory: ");

		textOutput.setEditable(false);

		buttonOutput.setText("Browse");
		buttonOutput.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent evt) {
				buttonOutputActionPerformed(evt);
			}
		});

		jPanel2.setBorder(BorderFactory.createTitledBorder("Raw Files"));

		dataFileButton.setText("Select");
		dataFileButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent evt) {
				dataFileButtonActionPerformed(evt);
			}
		});

		// The list is display-only: it is disabled and unfocusable, so the user cannot change the
		// selection through it.
		listDataFiles.setEnabled(false);
		listDataFiles.setFocusable(false);
		listDataFiles.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(
					javax.swing.event.ListSelectionEvent evt) {
				listDataFilesValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(listDataFiles);

		// Raw Files box: the Select button sits right-aligned above a scroll list fixed at 404 by
		// 87 pixels.
		org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(
				jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						jPanel2Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(
										jScrollPane1,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										404,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(
										12,
										Short.MAX_VALUE))
				.add(
						org.jdesktop.layout.GroupLayout.TRAILING,
						jPanel2Layout
								.createSequentialGroup()
								.addContainerGap(
										355,
										Short.MAX_VALUE)
								.add(dataFileButton).addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						jPanel2Layout
								.createSequentialGroup()
								.add(dataFileButton)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(
										jScrollPane1,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										87,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		checkSingleFile.setText("Single Output File per Frame Definition");

		// The main layout stacks, from top to bottom, the package row, the raw files box, the
		// checkbox and the output row.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				this);
		this.setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				checkSingleFile)
																		.addContainerGap())
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												jLabel1)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												textXML,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												238,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												buttonXML))
																						.add(
																								jPanel2,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												jLabel2)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												textOutput,
																												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																												273,
																												Short.MAX_VALUE)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												buttonOutput)))
																		.add(
																				17,
																				17,
																				17)))));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(
																jLabel1)
														.add(
																textXML,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																buttonXML))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												jPanel2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												checkSingleFile)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												16,
												Short.MAX_VALUE)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(
																jLabel2)
														.add(
																textOutput,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																buttonOutput))
										.addContainerGap()));
	}

	/**
	 * On approval the package file is stored and shown, and its folder saved, before OK is
	 * rechecked; cancelling leaves every field unchanged.
	 */
	private void buttonXMLActionPerformed(java.awt.event.ActionEvent evt) {

		chooserXMLFile.setDialogTitle("Select Instrument Package File");
		chooserXMLFile.setCurrentDirectory(xmlFolder);

		int returnValue = chooserXMLFile.showOpenDialog(this);

		if (returnValue == JFileChooser.APPROVE_OPTION) {

			xmlFile = chooserXMLFile.getSelectedFile();
			String filename = xmlFile.getAbsolutePath();
			textXML.setText(filename);

			// The chooser's current directory, normally the one holding the chosen file, becomes
			// the next starting folder. It is written to preferences at once, even if the dialog
			// is later cancelled.
			xmlFolder = chooserXMLFile.getCurrentDirectory();
			preferences.put(KEY_FOLDER_PATH_XML, xmlFolder.getAbsolutePath());
			validateInputs();
		}
	}

	private void buttonOutputActionPerformed(java.awt.event.ActionEvent evt) {

		chooserOutputDir.setDialogTitle("Select Output Directory");
		chooserOutputDir.setCurrentDirectory(outputFolder);

		int returnValue = chooserOutputDir.showOpenDialog(this);

		if (returnValue == JFileChooser.APPROVE_OPTION) {

			// Here the selected directory itself, not the chooser's current directory, is
			// remembered, so the next browse opens inside it.
			outputFolder = chooserOutputDir.getSelectedFile();
			String filename = outputFolder.getAbsolutePath();
			textOutput.setText(filename);
			preferences.put(KEY_FOLDER_PATH_CSV, outputFolder.getAbsolutePath());
			validateInputs();
		}
	}

	private void dataFileButtonActionPerformed(java.awt.event.ActionEvent evt) {

		chooserDataFile.setDialogTitle("Select Data Files");
		chooserDataFile.setCurrentDirectory(dataFolder);

		int returnValue = chooserDataFile.showOpenDialog(this);

		if (returnValue == JFileChooser.APPROVE_OPTION) {

			// A new approval replaces the whole previous selection, and the list model is rebuilt
			// from the new array.
			dataFiles = chooserDataFile.getSelectedFiles();
			DefaultListModel model = new DefaultListModel();

			for (File f : dataFiles) {
				model.addElement(f);
			}
			listDataFiles.setModel(model);

			dataFolder = chooserDataFile.getCurrentDirectory();
			preferences.put(KEY_FOLDER_PATH_RAW, dataFolder.getAbsolutePath());
			validateInputs();
		}
	}

	/**
	 * Selection changes also revalidate, though they do not alter any input that validateInputs
	 * checks.
	 */
	private void listDataFilesValueChanged(
			javax.swing.event.ListSelectionEvent evt) {

		validateInputs();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

	}

	private void validateInputs() {

		// OK is disabled first so that any failed check below leaves it off; for example, choosing
		// data files before a package file keeps it disabled.
		okButton.setEnabled(false);

		if (xmlFile == null || !xmlFile.exists())
			return;

		// An empty selection counts the same as none.
		if (dataFiles == null || dataFiles.length <= 0)
			return;

		// The output folder must exist on disk, so a remembered folder that has since been deleted
		// keeps OK disabled until a new one is chosen.
		if (outputFolder == null || !outputFolder.exists())
			return;

		okButton.setEnabled(true);
	}
}

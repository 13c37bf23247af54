/*
 * Shows the ISUSCom preference values in editable controls and, when an OK action arrives, writes
 * them back to the nitrate and ISUSCom preference stores and pushes several of them into the
 * running application. The constructor builds the form, loads each control from the stored
 * preferences (converting millisecond timeouts to whole seconds) and then runs validation once.
 * Every edit to a numeric field and every directory choice re-runs validateForm. validateForm
 * enables the supplied OK button only while the directory exists and all numeric fields parse.
 * actionPerformed relies on that gate, because its getters parse the same text without catching
 * errors.
 */
package com.lorremex.isus.isuscom.ui.panels;

import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.ui.ISUSComDashboardTopComponent;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * Provides a {@link javax.swing.JPanel} to facilitate the
 * display and setting of ISUSCom preferences. The
 * panel has the ability to either display the UI associated
 * with the preferences or to store the data contained in
 * the UI to the relevant preferences.
 */
public class PreferencesPanel extends JPanel implements ActionListener {

	/**
	 * Button supplied by the caller whose enabled state validateForm drives; this panel does not
	 * register itself on it, so OK events reach actionPerformed only through whatever listener
	 * wiring the caller sets up.
	 */
	private JButton okButton;
	/**
	 * Directory-only chooser created in initComponents and reused by every Browse click.
	 */
	private JFileChooser chooserBrowse;
	/**
	 * Factor between the stored millisecond timeouts and the whole seconds shown in the two
	 * timeout fields.
	 */
	private static final long MSEC_PER_SEC = 1000L;

	/**
	 * Constructs a PreferencesPanel object.
	 * 
	 * @param okButton
	 *            The <tt>okButton</tt> that will facilitate the preferences
	 *            consolidation.
	 */
	public PreferencesPanel(JButton okButton) {
		// Must run first, because every control referenced below is created inside initComponents.
		initComponents();

		// Assigned before the validateForm call at the end of the constructor, which dereferences
		// it to set its enabled state.
		this.okButton = okButton;
		preferences = ISUSComPreferences.getInstance();

		// Both timeouts are stored in milliseconds and are converted to seconds for display below.
		long maxMsec = NitratePreferences.getMaxCommandResponseTimePref();
		long maxFileMsec = ISUSComPreferences.getMaxFileListingTimePref();

		// The combo box holds exactly the two strings set in initComponents, so the selection must
		// match one of them verbatim for getUseNitrateMolar to read it back correctly.
		if (NitratePreferences.getUseNitrateMolarPref()) {
			comboUnits.setSelectedItem("uMolar");
		} else {
			comboUnits.setSelectedItem("mg/L");
		}

		// Integer division truncates: a stored 2500 ms shows as 2, and saving then writes 2 × 1000
		// = 2000 ms, so any sub-second part is lost on the first OK.
		textCommandResponse.setText(String.valueOf(maxMsec / MSEC_PER_SEC));
		textListResponse.setText(String.valueOf(maxFileMsec / MSEC_PER_SEC));
		textRetries.setText(String.valueOf(NitratePreferences.getRetriesPref()));
		textAbsorbance.setText(String.valueOf(NitratePreferences.getAbsorbancePref()));

		checkUseUTC.setSelected(NitratePreferences.getUseUTCPref());
		checkPersist.setSelected(NitratePreferences.getWindowPersistPref());
		// The directory field is not editable, so Browse is the only way to change it; an empty or
		// non-existent path here keeps OK disabled from the start.
		textDefaultDir.setText(ISUSComPreferences.getDefaultDataDirPref());
		checkStartupMessage.setSelected(NitratePreferences.getShowDefaultDirDialogPref());
		// Decimal places are bounded to 0 through 4 by the spinner model, and the stored
		// preference becomes its starting value.
		SpinnerNumberModel model = new SpinnerNumberModel();
		((SpinnerNumberModel) model).setMinimum(new Integer(0));
		((SpinnerNumberModel) model).setMaximum(new Integer(4));
		((SpinnerNumberModel) model).setValue(NitratePreferences.getDecimalPlacesPref());
		spinnerDecimal.setModel(model);

		// Sets the OK button's initial enabled state from the values just loaded.
		validateForm();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		chooserBrowse = new javax.swing.JFileChooser();
		valuePanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		comboUnits = new javax.swing.JComboBox();
		jLabel4 = new javax.swing.JLabel();
		textCommandResponse = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		textListResponse = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		spinnerDecimal = new javax.swing.JSpinner();
		jLabel8 = new javax.swing.JLabel();
		textRetries = new javax.swing.JTextField();
		jLabel9 = new javax.swing.JLabel();
		textAbsorbance = new javax.swing.JTextField();
		jLabel10 = new javax.swing.JLabel();
		checkUseUTC = new javax.swing.JCheckBox();
		checkPersist = new javax.swing.JCheckBox();
		jLabel3 = new javax.swing.JLabel();
		textDefaultDir = new javax.swing.JTextField();
		buttonBrowse = new javax.swing.JButton();
		checkStartupMessage = new javax.swing.JCheckBox();

		// Restricts selection to directories, matching the isDirectory check in
		// validOptionsSelected.
		chooserBrowse.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

		jLabel1.setText("Nitrate Units:");

		// These two literals are what the constructor selects and what getUseNitrateMolar compares
		// against, so renaming one here breaks both.
		comboUnits.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "uMolar", "mg/L" }));

		jLabel4.setText("ISUSCom Response Timeout:");

		// Each numeric field re-validates on key release so the OK button tracks the text as it is
		// typed.
		textCommandResponse.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				textCommandResponseKeyReleased(evt);
			}
		});

		jLabel2.setText("sec");

		jLabel5.setText("ISUSCom File Listing Timeout:");

		textListResponse.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				textListResponseKeyReleased(evt);
			}
		});

		jLabel6.setText("sec");

		jLabel7.setText("Sensor Value Decimal Places:");

		jLabel8.setText("ISUSCom Dashboard Retries:");

		textRetries.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				textRetriesKeyReleased(evt);
			}
		});

		jLabel9.setText("Absorbance Graph Wavelength Cutoff:");

		textAbsorbance.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				textAbsorbanceKeyReleased(evt);
			}
		});

		jLabel10.setText("nm");

		org.jdesktop.layout.GroupLayout valuePanelLayout = new org.jdesktop.layout.GroupLayout(valuePanel);
		valuePanel.setLayout(valuePanelLayout);
		// Two-column grid: labels on the left, input fields with their unit labels on the right,
		// all rows sharing baselines in the vertical group.
		valuePanelLayout
				.setHorizontalGroup(valuePanelLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(valuePanelLayout
								.createSequentialGroup()
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(valuePanelLayout
												.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
												.add(org.jdesktop.layout.GroupLayout.LEADING, jLabel4)
												.add(org.jdesktop.layout.GroupLayout.LEADING, jLabel1)
												.add(org.jdesktop.layout.GroupLayout.LEADING, jLabel5,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING,
														jLabel9,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 198,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(jLabel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 225,
												Short.MAX_VALUE)
										.add(jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 225,
												Short.MAX_VALUE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(spinnerDecimal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(comboUnits, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(valuePanelLayout
												.createSequentialGroup()
												.add(valuePanelLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING,
																false)
														.add(org.jdesktop.layout.GroupLayout.LEADING, textRetries,
																0, 0,
																Short.MAX_VALUE)
														.add(textCommandResponse)
														.add(org.jdesktop.layout.GroupLayout.LEADING, textListResponse,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43,
																Short.MAX_VALUE).add(textAbsorbance))
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(valuePanelLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
														.add(jLabel10).add(jLabel6).add(jLabel2,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
								.addContainerGap()));
		valuePanelLayout
				.setVerticalGroup(valuePanelLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(valuePanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(comboUnits, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel1))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jLabel2)
										.add(textCommandResponse, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel4))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(textListResponse, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel6)
										.add(jLabel5))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(textRetries, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel8))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jLabel9)
										.add(textAbsorbance, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel10))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valuePanelLayout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jLabel7)
										.add(spinnerDecimal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(18, 18, 18)));

		checkUseUTC.setText("Use UTC Time");
		checkUseUTC.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkUseUTC.setMargin(new java.awt.Insets(0, 0, 0, 0));
		checkUseUTC.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkUseUTCActionPerformed(evt);
			}
		});

		// This checkbox has no listener; its state is read only when OK is handled.
		checkPersist.setText("Remember Window Locations");
		checkPersist.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkPersist.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabel3.setText("Default Data Directory:");

		textDefaultDir.setEditable(false);

		buttonBrowse.setText("Browse");
		buttonBrowse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonBrowseActionPerformed(evt);
			}
		});

		checkStartupMessage.setText("Prompt at startup");
		checkStartupMessage.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkStartupMessage.setMargin(new java.awt.Insets(0, 0, 0, 0));

		// Outer layout stacks the value grid, the UTC and window checkboxes, the directory label,
		// the directory field with Browse, and the startup-prompt checkbox.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(valuePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(layout
										.createSequentialGroup()
										.add(jLabel3)
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 198, Short.MAX_VALUE))
								.add(checkStartupMessage)
								.add(layout
										.createSequentialGroup()
										.add(textDefaultDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 237,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(buttonBrowse)).add(checkUseUTC).add(checkPersist))
						.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.add(valuePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
								.add(18, 18, 18).add(checkUseUTC).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(checkPersist).add(23, 23, 23).add(jLabel3)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(layout
										.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(textDefaultDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(buttonBrowse))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(checkStartupMessage)
								.addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents
  private void checkUseUTCActionPerformed(ActionEvent evt) {// GEN-FIRST:event_checkUseUTCActionPerformed
		// The dashboard clock and the UTC preference are both updated only when OK is handled in
		// actionPerformed.
  }// GEN-LAST:event_checkUseUTCActionPerformed

	/**
	 * Cancelling leaves the path field as it was; validation still runs and gives the same result
	 * as before.
	 */
	private void buttonBrowseActionPerformed(ActionEvent evt) {// GEN-FIRST:event_buttonBrowseActionPerformed
		chooserBrowse.setDialogTitle("Select default data directory");
		int returnVal = chooserBrowse.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooserBrowse.getSelectedFile();
			// Stores the absolute path so the later isDirectory check and the stored preference do
			// not depend on the working directory.
			textDefaultDir.setText(file.getAbsolutePath());
		}
		validateForm();
	}// GEN-LAST:event_buttonBrowseActionPerformed

	private void textCommandResponseKeyReleased(KeyEvent evt) {// GEN-FIRST:event_textCommandResponseKeyReleased
		validateForm();
	}// GEN-LAST:event_textCommandResponseKeyReleased

	private void textListResponseKeyReleased(KeyEvent evt) {// GEN-FIRST:event_textListResponseKeyReleased
		validateForm();
	}// GEN-LAST:event_textListResponseKeyReleased

	private void textRetriesKeyReleased(KeyEvent evt) {// GEN-HEADEREND:event_textRetriesKeyReleased
		validateForm();
	}// GEN-LAST:event_textRetriesKeyReleased

	private void textAbsorbanceKeyReleased(KeyEvent evt) {
		validateForm();
	}

	/**
	 * Provides the text associated with the default data directory.
	 * 
	 * @return <tt>String</tt> object representing the default data directory.
	 */
	public String getDefaultDataDir() {
		// Returns the raw field text; actionPerformed stores this string as the data directory and
		// hands it to the log window.
		return textDefaultDir.getText();
	}

	/**
	 * Provides the lamp threshold from preferences.
	 * 
	 * @return <tt>long</tt> representing the lamp threshold.
	 */
	public long getLampThreshold() {
		// Reads the stored preference directly, because the panel has no control for the lamp
		// threshold and never changes it.
		return NitratePreferences.getLampThresholdPref();
	}

	/**
	 * Provides the state of the use UTC time check box.
	 * 
	 * @return <tt>boolean</tt> indicating the state of the 'Use UTC Time Check
	 *         Box'.
	 */
	public boolean getUseUTC() {
		return checkUseUTC.isSelected();
	}

	/**
	 * Provides the state of the window persistence check box.
	 * 
	 * @return <tt>boolean</tt> indicating the state of the 'Window Persist
	 *         Check Box'.
	 */
	public boolean getWindowPersist() {
		// Read only when OK is handled; no listener reacts to this checkbox while the panel is
		// open.
		return checkPersist.isSelected();
	}

	/**
	 * Provides the state of the show default dir dialog check box.
	 * 
	 * @return <tt>boolean</tt> indicating the state of the 'Default Dir Dialog
	 *         Check Box'.
	 */
	public boolean getShowStartupDefaultDir() {
		return checkStartupMessage.isSelected();
	}

	/**
	 * Provides an indication as to the state of the nitrate units, where true
	 * means uMolar and false means mg/L.
	 * 
	 * @return <tt>boolean</tt> indicating whether to display the
	 *         Nitrate values in uMolar or mg/L.
	 */
	public boolean getUseNitrateMolar() {
		// Compares against the literal "uMolar"; the only other entry, "mg/L", yields false.
		return comboUnits.getSelectedItem().equals("uMolar");
	}

	private int getRetries() {
		// Parses without catching errors, so a non-numeric field would throw; validateForm
		// prevents this by keeping OK disabled unless the text parses.
		return new Integer(textRetries.getText()).intValue();
	}

	private double getAbosbanceMinWL() {
		return new Double(textAbsorbance.getText()).doubleValue();
	}

	private long getMaxFileListingTime() {
		// Seconds from the field times 1000, e.g. "30" becomes 30000 ms.
		return (new Long(textListResponse.getText()).longValue()) * MSEC_PER_SEC;
	}

	private long getMaxCommandResponseTime() {
		return (new Long(textCommandResponse.getText()).longValue()) * MSEC_PER_SEC;
	}

	private int getChemSpeciesDecimalPlaces() {
		// The cast matches the Integer bounds and value placed in the spinner model by the
		// constructor.
		return ((Integer) spinnerDecimal.getValue()).intValue();
	}

	/**
	 * Listens for the action event associated with the <tt>okButton</tt> to
	 * retrieve the relevant preferences and store them in the preferences
	 * facility.
	 * 
	 * @param e
	 *            The <tt>ActionEvent</tt> object containing the details of the
	 *            action.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only an action command of "OK", in any letter case, triggers saving; any other command
		// does nothing.
		if (e.getActionCommand().equalsIgnoreCase("OK")) {
			String dataDirPath = getDefaultDataDir();
			// The directory and file listing time go to ISUSComPreferences; the remaining values
			// go to NitratePreferences.
			ISUSComPreferences.storeDefaultDataDir(dataDirPath);
			ISUSComPreferences.storeMaxFileListingTime(getMaxFileListingTime());

			NitratePreferences.storeUseNitrateMolar(getUseNitrateMolar());
			NitratePreferences.storeMaxCommandResponseTime(getMaxCommandResponseTime());
			NitratePreferences.storeRetries(getRetries());
			NitratePreferences.storeAbsoranceMinWL(getAbosbanceMinWL());
			// Pushes the new timeouts in milliseconds and the retry count into the live command
			// invoker, so they apply at once as well as being stored.
			ISUSComUIController.getInstance().getCommandInvoker().setFileWaitTime(getMaxFileListingTime());
			ISUSComUIController.getInstance().getCommandInvoker().setWaitTime(getMaxCommandResponseTime());
			ISUSComUIController.getInstance().getCommandInvoker().setMaxRetries(getRetries());

			NitratePreferences.storeUseUTC(getUseUTC());
			// Updates the running dashboard clock in addition to the stored UTC flag.
			ISUSComDashboardTopComponent.findInstance().getClock().getClock().setUseGMT(getUseUTC());
			NitratePreferences.storeWindowPersist(getWindowPersist());

			NitratePreferences.storeDecimalPlacesPref(getChemSpeciesDecimalPlaces());
			NitratePreferences.storeShowDefaultDirDialog(getShowStartupDefaultDir());

			LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();
			// Points the log window at the same directory that was just stored.
			logWindow.setLogDir(dataDirPath);
		}
	}

	/**
	 * Ensures that all relevant preferences have been selected.
	 * 
	 * @return boolean <tt>true</tt> if all relevant preferences have been
	 *         selected, <tt>false</tt> otherwise.
	 */
	private boolean validOptionsSelected() {
		// Checks the directory first; a missing, empty or non-directory path fails without looking
		// at the numeric fields.
		File f = new File(textDefaultDir.getText());
		if (!f.isDirectory())
			return false;

		try {
			// Parses the timeout and retry fields as int and the cutoff as double; any failure,
			// including an empty field, makes the form invalid. A value that parses as int also
			// parses as the Long the getters use.
			Integer.parseInt(textCommandResponse.getText());
			Integer.parseInt(textRetries.getText());
			Integer.parseInt(textListResponse.getText());
			Double.parseDouble(textAbsorbance.getText());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Single place that sets the OK button's enabled state; it is called from the constructor,
	 * from Browse and from every numeric key release.
	 */
	private void validateForm() {
		if (validOptionsSelected() == true) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	private ISUSComPreferences preferences;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton buttonBrowse;
	/**
	 * checkPersist and checkStartupMessage have no listeners; their states matter only when OK is
	 * handled.
	 */
	private javax.swing.JCheckBox checkPersist;
	private javax.swing.JCheckBox checkStartupMessage;
	private javax.swing.JCheckBox checkUseUTC;
	private javax.swing.JComboBox comboUnits;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JSpinner spinnerDecimal;
	private javax.swing.JTextField textAbsorbance;
	private javax.swing.JTextField textCommandResponse;
	private javax.swing.JTextField textDefaultDir;
	private javax.swing.JTextField textListResponse;
	private javax.swing.JTextField textRetries;
	private javax.swing.JPanel valuePanel;
	// End of variables declaration//GEN-END:variables

}

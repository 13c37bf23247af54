/*
 * Shows an instrument's settings in a two-tab Swing form and turns the edited form back into a
 * SettingsBean for upload. The constructor builds the widgets, fills them from the given bean
 * through update, and sets the enabled state of the externally owned upload button through
 * validateForm. Every key release in a text field runs that check again. actionPerformed sends the
 * upload command to performUpload, which copies the loaded bean's settings that are not on the
 * form, lays the form values over them and runs an update action, followed by a reboot dialog if
 * the user asked for one. The defaults command refills the form from a fresh bean. Nitrate values
 * are shown and entered in mg/Litre or in the micromolar unit, depending on a preference that is
 * read again in the constructor, in update and in performUpload.
 */
package com.lorremex.isus.isuscom.ui.panels;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.settings.BaudRate;
import com.lorremex.isus.isuscom.settings.DarkCorrection;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.settings.ScheduledMode;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.actions.simple.UpdateSettingsAction;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.actions.ActionUtil;
import com.lorremex.shared.ui.actions.system.ShowRebootDialogAction;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;

import org.apache.commons.lang.math.DoubleRange;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.openide.util.actions.CallableSystemAction;

/**
 * <p/>A class for the Settings Panel for the ISUSCom Client, displays ISUS Settings and allows them to be modified.
 */
@SuppressWarnings("serial")
public class SettingsPanel extends JPanel implements ActionListener {

    /**
     * SettingsBean object that contains all of the settings details
     */
    SettingsBean loadedSettings;

    /**
     * SettingsBean object that contains all of the settings details
     */
    SettingsBean currentSettings;
    /**
     * Owned by the caller and only enabled or disabled here; validateForm dereferences it, so it
     * must be non-null before the first validateForm call and before the user can type in any
     * field.
     */
    JButton uploadButton;

    /**
     * Creates new form SettingsPanel *
     */
    public SettingsPanel(SettingsBean settings, JButton uploadButton) {
        // The widgets must exist before anything else touches them. uploadButton is assigned after
        // initComponents but before validateForm. No key listener can fire before the panel is
        // shown, so the ordering is safe as long as validateForm stays after the assignment.
        initComponents();
        loadedSettings = settings;
        this.uploadButton = uploadButton;

        // initComponents set the unit label to uMolar. When the molar preference is off, the label
        // switches to mg/Litre, which matches the conversion that update and performUpload apply
        // to the nitrate fields under the same preference.
        if (NitratePreferences.getUseNitrateMolarPref() == false) {
            labelNitrateUnits.setText("mg/Litre");
        }

        // Key listeners only react to typing, and setText does not trigger them. The explicit
        // validateForm after filling the form is therefore what sets the upload button for the
        // loaded values, for example disabling it if the bean's fixed logging time text would not
        // parse as an int.
        update(settings);
        validateForm();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // All widgets are created first and only configured afterwards, because the layout code
        // below refers to many of them at once.
        jTabbedPane1 = new JTabbedPane();
        generalPanel = new JPanel();
        comboBaudRate = new JComboBox<BaudRate>();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        textDeploymentCounter = new JTextField();
        jLabel20 = new JLabel();
        comboTransferMode = new JComboBox<TransferMode>();
        comboLoggingFramesToFile = new JComboBox<TransferMode>();
        jLabel21 = new JLabel();
        jLabel22 = new JLabel();
        comboScheduledMode = new JComboBox<ScheduledMode>();
        jLabel23 = new JLabel();
        jLabel4 = new JLabel();
        textFixedModeLoggingTime = new JTextField();
        jLabel5 = new JLabel();
        jLabel1 = new JLabel();
        comboOperationalMode = new JComboBox<OperationalMode>();
        checkStatusMsg = new JCheckBox();
        advancePanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jPanel2 = new JPanel();
        jLabel24 = new JLabel();
        textNitrateMin = new JTextField();
        textNitrateMax = new JTextField();
        jLabel28 = new JLabel();
        textAuxDACMin = new JTextField();
        textAuxDACMax = new JTextField();
        jLabel8 = new JLabel();
        textIntegraionPeriod = new JTextField();
        jLabel9 = new JLabel();
        labelLightFramesRatio = new JLabel();
        textLightFrameRatio = new JTextField();
        jLabel12 = new JLabel();
        comboDarkCorrection = new JComboBox<DarkCorrection>();
        jLabel35 = new JLabel();
        labelNitrateUnits = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel13 = new JLabel();
        textFittingRangeMin = new JTextField();
        textFittingRangeMax = new JTextField();
        jLabel34 = new JLabel();
        jLabel16 = new JLabel();
        jLabel2 = new JLabel();
        textInitPowerUp = new JTextField();
        jLabel3 = new JLabel();
        comboBaseLineOrder = new JComboBox<BaseLineOrder>();

        // Each combo lists the values returned by its settings type. update later selects entries
        // with setSelectedItem, which on a non-editable JComboBox leaves the current selection
        // unchanged if the bean's value is not equal to any listed item.
        comboBaudRate.setModel(new DefaultComboBoxModel<>(BaudRate.getAll().toArray()));

        jLabel6.setText("Serial Baud Rate: ");

        jLabel7.setText("Deployment Counter: ");

        textDeploymentCounter.setHorizontalAlignment(SwingConstants.RIGHT);
        // This is the pattern for every text field on both tabs: a key release, not a document
        // change, calls a handler that only runs validateForm. The upload button therefore follows
        // the text as it is typed.
        textDeploymentCounter.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textDeploymentCounterKeyReleased(evt);
            }
        });

        jLabel20.setText("Transfer Frame Mode: ");

        // Both frame-mode combos get their own DefaultComboBoxModel built from the same option
        // list, so choosing a transfer mode does not change the logging-to-file selection.
        comboTransferMode.setModel(new DefaultComboBoxModel<>(TransferMode.getAllISUS().toArray()));

        comboLoggingFramesToFile.setModel(new DefaultComboBoxModel<>(TransferMode.getAllISUS().toArray()));

        jLabel21.setText("Logging to File Frame Mode:");

        jLabel22.setText("Log File Mode: ");

        comboScheduledMode.setModel(new DefaultComboBoxModel<>(ScheduledMode.getAll().toArray()));

        jLabel4.setText("Logging Time in Fixed Mode: ");

        textFixedModeLoggingTime.setHorizontalAlignment(SwingConstants.RIGHT);
        textFixedModeLoggingTime.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFixedModeLoggingTimeKeyReleased(evt);
            }
        });

        jLabel5.setText("sec");

        jLabel1.setText("Operational Mode:  ");

        // The operational mode chosen here is compared in performUpload with the loaded bean's
        // mode to decide whether to offer a reboot.
        comboOperationalMode.setModel(new DefaultComboBoxModel<>(OperationalMode.getAllISUS().toArray()));

        checkStatusMsg.setText("Enable Status Messages");
        checkStatusMsg.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkStatusMsg.setMargin(new Insets(0, 0, 0, 0));

        // The horizontal layout is a column of labels, an 11 pixel gap, and a column of controls.
        // The combos can stretch from 151 pixels to any width. The logging time and deployment
        // counter fields stay at 45 pixels, and the baud combo stays at 86 pixels.
        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(
                generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(generalPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(generalPanelLayout.createSequentialGroup()
                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(jLabel23)
                                                                .add(generalPanelLayout.createSequentialGroup()
                                                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                                                                .add(jLabel20)
                                                                                                .add(jLabel22)
                                                                                                .add(jLabel21)
                                                                                                .add(jLabel6)
                                                                                                .add(jLabel7)
                                                                                                .add(jLabel4))
                                                                                .add(11, 11, 11)
                                                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                                                .add(GroupLayout.LEADING, comboOperationalMode, 0, 151, Short.MAX_VALUE)
                                                                                                .add(GroupLayout.LEADING, comboTransferMode, 0, 151, Short.MAX_VALUE)
                                                                                                .add(GroupLayout.LEADING, comboLoggingFramesToFile, 0, 151, Short.MAX_VALUE)
                                                                                                .add(GroupLayout.LEADING, comboScheduledMode, 0, 151, Short.MAX_VALUE)
                                                                                                .add(GroupLayout.LEADING, textDeploymentCounter, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                                                                                .add(GroupLayout.LEADING, comboBaudRate, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                                                                                .add(GroupLayout.LEADING, generalPanelLayout.createSequentialGroup()
                                                                                                                .add(textFixedModeLoggingTime, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                                                .add(jLabel5)))))
                                                .addContainerGap())
                                        .add(jLabel1)
                                        .add(generalPanelLayout.createSequentialGroup()
                                                .add(checkStatusMsg, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(156, Short.MAX_VALUE))))
        );
        // Rows are baseline-aligned in this order: operational mode, transfer mode, logging frame
        // mode, log file mode, fixed logging time, deployment counter, baud rate. The status
        // checkbox follows after a wider gap, and the trailing gap of at least 64 pixels absorbs
        // extra height.
        generalPanelLayout.setVerticalGroup(
                generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(generalPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel1)
                                        .add(comboOperationalMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel20)
                                        .add(comboTransferMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel21)
                                        .add(comboLoggingFramesToFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel22)
                                        .add(comboScheduledMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(generalPanelLayout.createSequentialGroup()
                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(textFixedModeLoggingTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel5)
                                                        .add(jLabel4))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(textDeploymentCounter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel7))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(generalPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(comboBaudRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel6)))
                                        .add(jLabel23))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(checkStatusMsg)
                                .addContainerGap(64, Short.MAX_VALUE))
        );

        // The general settings become the first tab. The advanced panel is added after it as the
        // second tab.
        jTabbedPane1.addTab("Settings", generalPanel);

        // The caution text is read-only, not focusable and shown in red on a grey raised panel, so
        // it cannot be edited or tabbed into.
        jTextPane1.setBackground(new Color(212, 208, 200));
        jTextPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jTextPane1.setEditable(false);
        jTextPane1.setForeground(new Color(255, 0, 0));
        jTextPane1.setText("CAUTION: Changing advanced settings can adversely \n                  effect instrument performance.\n");
        jTextPane1.setAutoscrolls(false);
        jTextPane1.setFocusable(false);
        jTextPane1.setMargin(new Insets(5, 5, 5, 5));
        jScrollPane1.setViewportView(jTextPane1);

        // The vertical layout of advancePanel below overrides this height with a fixed 217 pixels,
        // so only the width of 300 matters as a starting size.
        jPanel2.setPreferredSize(new Dimension(300, 300));
        jLabel24.setText("Nitrate DAC Range: ");

        textNitrateMin.setHorizontalAlignment(SwingConstants.RIGHT);
        textNitrateMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textNitrateMinKeyReleased(evt);
            }
        });

        // Both ends of the nitrate range re-validate on key release like the other fields. Their
        // text is in the unit shown by labelNitrateUnits.
        textNitrateMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textNitrateMaxKeyReleased(evt);
            }
        });

        jLabel28.setText("Auxiliary DAC Range:");

        textAuxDACMin.setHorizontalAlignment(SwingConstants.RIGHT);
        textAuxDACMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textAuxDACMinKeyReleased(evt);
            }
        });

        textAuxDACMax.setHorizontalAlignment(SwingConstants.RIGHT);
        textAuxDACMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textAuxDACMaxKeyReleased(evt);
            }
        });

        jLabel8.setText("Integration Period: ");

        textIntegraionPeriod.setHorizontalAlignment(SwingConstants.RIGHT);
        textIntegraionPeriod.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textIntegraionPeriodKeyReleased(evt);
            }
        });

        jLabel9.setText("msec");

        labelLightFramesRatio.setText("Light Frames (per dark frame) :");

        textLightFrameRatio.setHorizontalAlignment(SwingConstants.RIGHT);
        textLightFrameRatio.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textLightFrameRatioKeyReleased(evt);
            }
        });

        jLabel12.setText("Dark Correction Method: ");

        // The dark correction and baseline order lists are filled from their types in the same way
        // as the combos on the general tab.
        comboDarkCorrection.setModel(new DefaultComboBoxModel<>(DarkCorrection.getAll().toArray()));

        jLabel35.setText("Baseline Order:");

        labelNitrateUnits.setHorizontalAlignment(SwingConstants.RIGHT);
        labelNitrateUnits.setText("uMolar");

        jLabel14.setText("->");

        jLabel15.setText("->");

        jLabel13.setText("Fitting Range: ");

        textFittingRangeMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFittingRangeMinKeyReleased(evt);
            }
        });

        textFittingRangeMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFittingRangeMaxKeyReleased(evt);
            }
        });

        jLabel34.setText("nm");

        jLabel16.setText("->");

        jLabel2.setText("Initial Power-Up Delay: ");

        textInitPowerUp.setHorizontalAlignment(SwingConstants.RIGHT);
        textInitPowerUp.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textInitPowerUpKeyReleased(evt);
            }
        });

        jLabel3.setText("sec");

        comboBaseLineOrder.setModel(new DefaultComboBoxModel<>(BaseLineOrder.getAll().toArray()));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // On the advanced tab, labels on the left face the controls. Each range is a min field, an
        // arrow label and a max field, with the unit labels on the right. The 6 pixel strut keeps
        // the unit text off the edge.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel24)
                                        .add(jLabel8)
                                        .add(labelLightFramesRatio)
                                        .add(jLabel35)
                                        .add(jLabel13)
                                        .add(jLabel28)
                                        .add(jLabel2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(comboDarkCorrection, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                        .add(comboBaseLineOrder, 0, 136, Short.MAX_VALUE)
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                .add(GroupLayout.LEADING, textLightFrameRatio)
                                                                .add(GroupLayout.LEADING, textIntegraionPeriod, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                                                                .add(textInitPowerUp, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(jLabel3)
                                                                .add(jLabel9)))
                                        .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                                                                .add(GroupLayout.LEADING, jPanel2Layout.createSequentialGroup()
                                                                                .add(textAuxDACMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                                                                                .add(jLabel15)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(textAuxDACMax, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                                                .add(jPanel2Layout.createSequentialGroup()
                                                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                                                                                                .add(GroupLayout.TRAILING, textFittingRangeMin)
                                                                                                .add(GroupLayout.TRAILING, textNitrateMin))
                                                                                .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                                                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                                                                                .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                                                                                               .add(jLabel14)
                                                                                                               .addPreferredGap(LayoutStyle.RELATED)
                                                                                                               .add(textNitrateMax, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                                                                                .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                                                                                               .add(jLabel16)
                                                                                                               .addPreferredGap(LayoutStyle.RELATED)
                                                                                                               .add(textFittingRangeMax, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labelNitrateUnits)
                                                        .add(jLabel34, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                                .add(6, 6, 6)))
                        )
                        .add(jPanel2Layout.createSequentialGroup()
                                .add(10, 10, 10)
                                .add(jLabel12)
                                .addContainerGap(169, Short.MAX_VALUE)
                        )
        );

        // Linking the four DAC range fields horizontally gives them a common width, so the nitrate
        // and auxiliary min and max boxes line up even though only the max fields have an explicit
        // 35 pixel preferred size.
        jPanel2Layout.linkSize(new Component[]{textAuxDACMax, textAuxDACMin, textNitrateMax, textNitrateMin}, GroupLayout.HORIZONTAL);

        // Rows from top to bottom: dark correction, baseline order, fitting range, nitrate range,
        // auxiliary range, power-up delay, integration period, light frame ratio. The final
        // container gap can grow, so extra height goes below the last row.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel12)
                                        .add(comboDarkCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(comboBaseLineOrder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel35))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(textFittingRangeMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel16)
                                        .add(jLabel34)
                                        .add(jLabel13)
                                        .add(textFittingRangeMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel24)
                                                        .add(textNitrateMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(labelNitrateUnits)
                                                        .add(textNitrateMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel14)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(textAuxDACMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel28)
                                        .add(textAuxDACMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel15))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel2)
                                        .add(textInitPowerUp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel8)
                                        .add(textIntegraionPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel9))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelLightFramesRatio)
                                        .add(textLightFrameRatio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout advancePanelLayout = new GroupLayout(advancePanel);
        advancePanel.setLayout(advancePanelLayout);
        // The caution pane and the settings grid share one non-resizable column, so both take the
        // same width and extra horizontal space goes to the trailing gap.
        advancePanelLayout.setHorizontalGroup(
                advancePanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(advancePanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(advancePanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                .add(GroupLayout.LEADING, jScrollPane1)
                                                .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        advancePanelLayout.setVerticalGroup(
                advancePanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(advancePanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Advanced", advancePanel);

        // The tabbed pane fills the whole panel. It starts at 325 by 312 pixels and can grow in
        // both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }

    /**
     * Each of these key handlers ignores the event and just re-checks that every text field
     * parses. The checks do not depend on which field changed.
     */
    private void textFittingRangeMinKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textFittingRangeMaxKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textNitrateMinKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textNitrateMaxKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textAuxDACMinKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textAuxDACMaxKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textInitPowerUpKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textIntegraionPeriodKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textLightFrameRatioKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textFixedModeLoggingTimeKeyReleased(KeyEvent evt) {
        validateForm();
    }

    private void textDeploymentCounterKeyReleased(KeyEvent evt) {
        validateForm();
    }

    /**
     * The new bean first receives every setting the form does not show from loadedSettings, and
     * then gets each form value through its setter. Any setter may throw InvalidParamException.
     * The catch then logs the error, and no update or reboot action runs if the throw happens
     * before they are reached. The int and double parses here are not guarded; the disabled upload
     * button is what keeps unparseable text from getting this far.
     */
    private void performUpload() {

        boolean reboot = false;

        try {
            SettingsBean settings = new SettingsBean();
            settings.updateNonGUISettings(loadedSettings);

            // The reboot question is asked before any form value is parsed or set. It is only
            // asked when the selected operational mode differs from the loaded one. With
            // OK_CANCEL_OPTION, pressing OK returns the same value as YES_OPTION, so OK sets the
            // flag, while Cancel or closing the dialog leaves it false.
            if(loadedSettings.getDeployOperationalMode().equals(comboOperationalMode.getSelectedItem()) == false) {
                int retValue = JOptionPane.showConfirmDialog(null, "This setting will not be applied until a reboot of the ISUS is performed \nDo you want reboot the ISUS after the Upload", "Reboot After Upload", JOptionPane.OK_CANCEL_OPTION);
                if(retValue == JOptionPane.YES_OPTION) {
                    reboot = true;
                }
            }

            settings.setDeployOperationalMode((OperationalMode) comboOperationalMode.getSelectedItem());
            settings.setOutputTransferFrameMode((TransferMode) comboTransferMode.getSelectedItem());
            settings.setOutputLoggingFrameMode((TransferMode) comboLoggingFramesToFile.getSelectedItem());
            settings.setOutputScheduledLogFile((ScheduledMode) comboScheduledMode.getSelectedItem());
            // Integer.parseInt accepts only plain integer text such as 30. A value like 30.0 or an
            // empty field would throw NumberFormatException here, which validOptionsSelected rules
            // out beforehand.
            settings.setDeployFixedOperationalTime(Integer.parseInt(textFixedModeLoggingTime.getText()));
            settings.setDeploymentCounter(Integer.parseInt(textDeploymentCounter.getText()));
            settings.setOutputStatusMessages(checkStatusMsg.isSelected());
            settings.setSpectDarkCorrection((DarkCorrection) comboDarkCorrection.getSelectedItem());
            settings.setSpectBaselineOrder((BaseLineOrder) comboBaseLineOrder.getSelectedItem());

            double doubleFittingMin = Double.parseDouble(textFittingRangeMin.getText());
            double doubleFittingMax = Double.parseDouble(textFittingRangeMax.getText());
            // The commons-lang DoubleRange stores the smaller argument as its minimum. Entering
            // 400 and 200 therefore gives the same range as 200 and 400, and no order check is
            // needed on the form.
            DoubleRange fitRange = new DoubleRange(doubleFittingMin, doubleFittingMax);
            settings.setSpectFittingRange(fitRange);

            double nitrateMin = Double.parseDouble(textNitrateMin.getText());
            double nitrateMax = Double.parseDouble(textNitrateMax.getText());

            // In mg/Litre mode, the entered values are converted with ISUSComUtils before storing,
            // so the bean always holds the converted unit. The preference is read again here, and
            // it must match the one update used to fill the fields, or the numbers would be
            // converted the wrong way.
            if (NitratePreferences.getUseNitrateMolarPref() == false)  {
                double convertedMin = ISUSComUtils.convertNitrateToMicroMolar(nitrateMin);
                double convertedMax = ISUSComUtils.convertNitrateToMicroMolar(nitrateMax);
                // The pattern keeps at most two decimals and no grouping, for example 71.42857
                // becomes "71.43". Locale.US fixes the decimal point, so new Double can parse the
                // text back even when the default locale would use a comma.
                DecimalFormat sizeformat = new DecimalFormat("######.##", new DecimalFormatSymbols(Locale.US));
                String roundedMin = sizeformat.format(convertedMin);
                String roundedMax = sizeformat.format(convertedMax);
                DoubleRange nitrateRange = new DoubleRange(new Double(roundedMin), new Double(roundedMax));
                settings.setOutputNitrateDACRange(nitrateRange);
            }
            else {
                // In micromolar mode, the typed values go into the range unchanged and are not
                // rounded.
                DoubleRange nitrateRange = new DoubleRange(nitrateMin, nitrateMax);
                settings.setOutputNitrateDACRange(nitrateRange);
            }


            double doubleAuxDACMin = Double.parseDouble(textAuxDACMin.getText());
            double doubleAuxDACMax = Double.parseDouble(textAuxDACMax.getText());
            DoubleRange auxrange = new DoubleRange(doubleAuxDACMin, doubleAuxDACMax);
            settings.setOutputAuxiliaryDACRange(auxrange);

            // Power-up delay, integration period and light frame ratio must be integer text. The
            // ratio typed into the form is passed to setSpecFrameRate as is.
            settings.setDeployInitialPowerDelay(Integer.parseInt(textInitPowerUp.getText()));
            settings.setSpectIntegrationPeriod(Integer.parseInt(textIntegraionPeriod.getText()));
            settings.setSerialBaudRate((BaudRate) comboBaudRate.getSelectedItem());
            settings.setSpecFrameRate(Integer.parseInt(textLightFrameRatio.getText()));

            // The finished bean is handed to an UpdateSettingsAction and run through the shared
            // StateController, so the upload goes through the same action path as other commands.
            UpdateSettingsAction uploadSettings = new UpdateSettingsAction(settings);
            StateController.getInstance().executeAction(uploadSettings);

            if(reboot) {
                // The cast applies to the preference before the division, and the division then
                // truncates: a preference of 90500 gives a reboot time of 90.
                int rebootTime = (int)ISUSComPreferences.getMaxRebootTimePref()/1000;
                // CallableSystemAction.get returns the shared instance of the action class, so the
                // reboot time set here stays on that one object for any later use of it.
                ShowRebootDialogAction rebootAction = (ShowRebootDialogAction)CallableSystemAction.get(ShowRebootDialogAction.class);
                rebootAction.setRebootTime(rebootTime);
                StateController.getInstance().executeAction(rebootAction);
            }
        }
        catch (InvalidParamException ipe) {
            // Only the setters' InvalidParamException is caught. It is logged under M6622 with the
            // source name, and the user sees no dialog from this method.
            EventLog.instance().error(LogMessage.M6622, "ISUSCom", ipe);
        }
    }

    /**
     * The handler dispatches on the command string. Upload starts performUpload, defaults refills
     * the form, and any other command is ignored.
     */
    public void actionPerformed(ActionEvent evt) {

        String command = evt.getActionCommand();
        if (command.equals(ActionUtil.UPLOAD_BUTTON)) {
            performUpload();
        }
        else if (command.equals(ActionUtil.DEFAULT_BUTTON)) {
            // A new SettingsBean supplies the default values for every field shown on the form.
            SettingsBean defaults = new SettingsBean();
            try {
                // The loaded integration period is carried over instead of the default. If the
                // setter rejects it, the empty catch leaves the bean's own default in place and
                // the rest of the reset still happens.
                defaults.setSpectIntegrationPeriod(loadedSettings.getSpectIntegrationPeriod());
            } catch (InvalidParamException ipEx) {

            }
            // Defaults only refill the form. Nothing reaches the instrument until Upload is
            // pressed, and the upload button state is re-evaluated here.
            update(defaults);
            validateForm();
        }
    }

    /**
     * Method to update the settings panel with the specified settings
     *
     * @param settingsBean SettingsBean
     */
    private void update(SettingsBean settingsBean) {

        // Each combo selection depends on the bean's value being equal to one of the listed items.
        // If it is not, the combo keeps its previous choice, so after a defaults reset an
        // unmatched field would still show the loaded value.
        comboOperationalMode.setSelectedItem(settingsBean.getDeployOperationalMode());
        comboTransferMode.setSelectedItem(settingsBean.getOutputTransferFrameMode());
        comboLoggingFramesToFile.setSelectedItem(settingsBean.getOutputLoggingFrameMode());
        comboScheduledMode.setSelectedItem(settingsBean.getOutputScheduledLogFile());
        textFixedModeLoggingTime.setText(String.valueOf(settingsBean.getDeployFixedOperationalTime()));
        textDeploymentCounter.setText(String.valueOf(settingsBean.getDeploymentCounter()));
        checkStatusMsg.setSelected(settingsBean.getOutputStatusMessages());
        comboDarkCorrection.setSelectedItem(settingsBean.getSpectDarkCorrection());
        comboBaseLineOrder.setSelectedItem(settingsBean.getSpectBaselineOrder());
        // String.valueOf on a double always shows a decimal part, for example "200.0". These
        // fields are checked with Double.parseDouble, not Integer.parseInt, so that text passes
        // validation.
        textFittingRangeMin.setText(String.valueOf(settingsBean.getSpectFittingRange().getMinimumDouble()));
        textFittingRangeMax.setText(String.valueOf((settingsBean.getSpectFittingRange().getMaximumDouble())));
        
        // For display in mg/Litre, the stored range ends are converted and formatted to at most
        // two decimals with a US decimal point. The text parses with Double.parseDouble, and
        // performUpload converts it back.
        if (NitratePreferences.getUseNitrateMolarPref() == false)  {
            double convertedMin = ISUSComUtils.convertNitrateToMilliGramsPerLiter(settingsBean.getOutputNitrateDACRange().getMinimumDouble());
            double convertedMax = ISUSComUtils.convertNitrateToMilliGramsPerLiter(settingsBean.getOutputNitrateDACRange().getMaximumDouble());
            DecimalFormat sizeformat = new DecimalFormat("######.##", new DecimalFormatSymbols(Locale.US));
            textNitrateMin.setText(sizeformat.format(convertedMin));
            textNitrateMax.setText(sizeformat.format(convertedMax));
        }
        else {
            // In micromolar mode, String.valueOf gives text such as "25.0", which is accepted
            // because the nitrate fields are checked as doubles.
            textNitrateMin.setText(String.valueOf(settingsBean.getOutputNitrateDACRange().getMinimumDouble()));
            textNitrateMax.setText(String.valueOf(settingsBean.getOutputNitrateDACRange().getMaximumDouble()));
        }

        // The auxiliary DAC ends are doubles as well, so their text has a decimal part and relies
        // on the same double validation as the fitting range.
        textAuxDACMin.setText(String.valueOf(settingsBean.getOutputAuxiliaryDACRange().getMinimumDouble()));
        textAuxDACMax.setText(String.valueOf(settingsBean.getOutputAuxiliaryDACRange().getMaximumDouble()));
        // These two fields and the ratio below are later checked and parsed with Integer.parseInt,
        // so the bean values they show must produce integer text here.
        textInitPowerUp.setText(String.valueOf(settingsBean.getDeployInitialPowerDelay()));
        textIntegraionPeriod.setText(String.valueOf(settingsBean.getSpectIntegrationPeriod()));
        comboBaudRate.setSelectedItem(settingsBean.getSerialBaudRate());
        // The form shows light frames per dark frame, cut to a whole number: a light rate of 10
        // and a dark rate of 4 shows 2, so the ratio sent on upload can differ from the loaded
        // rates.
        double rate = settingsBean.getSpectLightFrameRate() / settingsBean.getSpectDarkFrameRate();
        textLightFrameRatio.setText(String.valueOf((int) rate));
    }

    /**
     * Determine if all of the user entered options are valid.
     *
     * @return boolean - True if all the options are valid, otherwise false
     */
    private boolean validOptionsSelected() {
        // Only parseability is checked. No range, sign, or min-below-max rule is applied, so for
        // example a negative integration period passes.
        boolean validSettings = true;

        try {
            /*
             * Attempt to parse out all user entered options if anyone fails it will trigger the return of false
             */
            Integer.parseInt(textFixedModeLoggingTime.getText());
            // The counter, power-up delay, integration period and light frame ratio need integer
            // text. The fitting, nitrate and auxiliary ranges accept any text Double.parseDouble
            // takes, including decimals and exponent forms.
            Integer.parseInt(textDeploymentCounter.getText());
            Double.parseDouble(textFittingRangeMin.getText());
            Double.parseDouble(textFittingRangeMax.getText());
            Double.parseDouble(textNitrateMin.getText());
            Double.parseDouble(textNitrateMax.getText());
            Double.parseDouble(textAuxDACMin.getText());
            Double.parseDouble(textAuxDACMax.getText());
            Integer.parseInt(textInitPowerUp.getText());
            Integer.parseInt(textIntegraionPeriod.getText());
            Integer.parseInt(textLightFrameRatio.getText());
        }
        catch (Exception ex) {
            // The first field that fails to parse ends the checks, and the result is false. Any
            // exception counts as a failure, including NumberFormatException on empty text.
            validSettings = false;
        }

        return validSettings;
    }

    /**
     * Called from the constructor, from every text field's key release and after a defaults reset.
     * It is the only place that changes the upload button's enabled state.
     */
    private void validateForm() {
        if(validOptionsSelected()) {
            uploadButton.setEnabled(true);
        }
        else {
            uploadButton.setEnabled(false);
        }
    }

    private JPanel advancePanel;
    private JCheckBox checkStatusMsg;
    /**
     * The combos are declared raw, so every getSelectedItem in performUpload needs a cast to the
     * expected settings type.
     */
    private JComboBox comboBaseLineOrder;
    private JComboBox comboBaudRate;
    private JComboBox comboDarkCorrection;
    private JComboBox comboLoggingFramesToFile;
    private JComboBox comboOperationalMode;
    private JComboBox comboScheduledMode;
    private JComboBox comboTransferMode;
    private JPanel generalPanel;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JTextPane jTextPane1;
    private JLabel labelLightFramesRatio;
    /**
     * Starts as uMolar and is switched to mg/Litre in the constructor when the molar preference is
     * off. It is the only on-screen hint for which unit the nitrate fields use.
     */
    private JLabel labelNitrateUnits;
    private JTextField textAuxDACMax;
    private JTextField textAuxDACMin;
    private JTextField textDeploymentCounter;
    private JTextField textFittingRangeMax;
    private JTextField textFittingRangeMin;
    private JTextField textFixedModeLoggingTime;
    private JTextField textInitPowerUp;
    private JTextField textIntegraionPeriod;
    /**
     * Holds the light-to-dark frame ratio as a whole number, derived in update from two bean rates
     * and uploaded through setSpecFrameRate.
     */
    private JTextField textLightFrameRatio;
    private JTextField textNitrateMax;
    private JTextField textNitrateMin;

}

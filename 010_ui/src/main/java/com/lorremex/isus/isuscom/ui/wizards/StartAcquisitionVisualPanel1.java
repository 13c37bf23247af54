package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The inputs for starting an acquisition. Replaying a raw data file (isFileDataSource true) needs
 * the instrument package, calibration and raw data files, which start with the paths used last
 * time; acquiring from the instrument shows its operational mode instead. Both choose the transfer
 * mode and the ancillary sensors to display. Every change of an input tells the wizard panel's
 * listeners, so the wizard checks the inputs again.
 */
public class StartAcquisitionVisualPanel1 extends JPanel {

    private static final long serialVersionUID = -3391765834226491170L;

    /** The listeners of the wizard panel, told when an input changes */
    private final Set<ChangeListener> listeners;

    /** One check box per ancillary sensor, by sensor id */
    private final SortedMap<String, JCheckBox> sensorBoxes = new TreeMap<String, JCheckBox>();

    /**
     * Creates new form StartAcquisitionVisualPanel1
     *
     * @param listeners the change listeners of the wizard panel
     * @param isFileDataSource whether a raw data file is replayed rather than the instrument read
     */
    public StartAcquisitionVisualPanel1(Set<ChangeListener> listeners, boolean isFileDataSource) {
        this.listeners = listeners;
        initComponents();

        DefaultComboBoxModel<TransferMode> model = new DefaultComboBoxModel<TransferMode>();
        for (TransferMode mode : TransferMode.getAllISUS()) {
            model.addElement(mode);
        }
        comboTransferMode.setModel(model);
        // Full ASCII until the instrument settings (or the user) choose another mode
        comboTransferMode.setSelectedItem(TransferMode.FULL_ASCII);

        // The choosers open in the default data directory.
        ISUSComPreferences preferences = ISUSComPreferences.getInstance();
        File dataDir = new File(preferences.getDefaultDataDirPref());
        chooserInstrPkg.setCurrentDirectory(dataDir);
        chooserCalFile.setCurrentDirectory(dataDir);
        chooserRawFile.setCurrentDirectory(dataDir);

        if (isFileDataSource) {
            // The paths stored by the wizard panel when the last replay was started
            Preferences node = Preferences.userNodeForPackage(StartAcquisitionVisualPanel1.class);
            textInstrPkg.setText(node.get("LAST_INSTRUMENT", ""));// NOI18N
            textCalFile.setText(node.get("LAST_CALIBRATION", ""));// NOI18N
            textRawFile.setText(node.get("LAST_RAWDATA", ""));// NOI18N
        } else {
            // The package and calibration come from the instrument, and there is no raw file.
            labelInstrPkg.setVisible(false);
            textInstrPkg.setVisible(false);
            instrPkgBn.setVisible(false);
            labelCalFile.setVisible(false);
            textCalFile.setVisible(false);
            calFileBn.setVisible(false);
            labelRawFile.setVisible(false);
            textRawFile.setVisible(false);
            rawFileBn.setVisible(false);
        }

        // The step name shown in the wizard's list of steps
        setName("Acquisition Setup");
    }

    /**
     * The path of the instrument package file
     *
     * @return String
     */
    public String getInstrumentFile() {
        return textInstrPkg.getText().trim();
    }

    /**
     * The path of the calibration file
     *
     * @return String
     */
    public String getCalibrationFile() {
        return textCalFile.getText().trim();
    }

    /**
     * The path of the raw data file
     *
     * @return String
     */
    public String getRawFile() {
        return textRawFile.getText().trim();
    }

    /**
     * The transfer mode chosen
     *
     * @return TransferMode
     */
    public TransferMode getTransferMode() {
        return (TransferMode) comboTransferMode.getSelectedItem();
    }

    /**
     * Hides the operational mode, which a replayed file does not have
     */
    public void hideOpMode() {
        labelOpMode.setVisible(false);
        textOpMode.setVisible(false);
    }

    /**
     * Shows the operational mode and selects the transfer mode of the instrument settings
     *
     * @param operationMode OperationalMode
     * @param transferMode TransferMode
     */
    public void updateModes(OperationalMode operationMode, TransferMode transferMode) {
        textOpMode.setText(String.valueOf(operationMode));
        comboTransferMode.setSelectedItem(transferMode);
    }

    /**
     * Shows a message about the inputs
     *
     * @param message String
     */
    public void setMessage(String message) {
        labelMessage.setText(message);
    }

    /**
     * Replaces the sensor check boxes with one checked box per sensor id
     *
     * @param sensorIds the ids of the ancillary sensors
     */
    public void populateSensorPanel(Set<String> sensorIds) {
        sensorBoxes.clear();
        sensorPanel.removeAll();
        for (String sensorId : sensorIds) {
            JCheckBox box = new JCheckBox(sensorId, true);
            box.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    fireChangeEvent();
                }
            });
            sensorBoxes.put(sensorId, box);
            sensorPanel.add(box);
        }
        sensorPanel.revalidate();
        sensorPanel.repaint();
    }

    /**
     * The sensors to display, by sensor id with their units: the chemical species that have no
     * check box (nitrate is never offered as an ancillary sensor) and the checked ancillary
     * sensors.
     *
     * @param chemSpeciesMap the chemical species of the calibration with their units
     * @param ancilSensorMap the ancillary sensors with their units
     * @return the selected sensors
     */
    public SortedMap<String, String> getSelectedSensors(SortedMap<String, String> chemSpeciesMap,
            SortedMap<String, String> ancilSensorMap) {
        SortedMap<String, String> selected = new TreeMap<String, String>();
        for (Map.Entry<String, String> species : chemSpeciesMap.entrySet()) {
            if (!sensorBoxes.containsKey(species.getKey())) {
                selected.put(species.getKey(), species.getValue());
            }
        }
        for (Map.Entry<String, JCheckBox> box : sensorBoxes.entrySet()) {
            if (box.getValue().isSelected()) {
                selected.put(box.getKey(), ancilSensorMap.get(box.getKey()));
            }
        }
        return selected;
    }

    /**
     * Tells the listeners of the wizard panel that an input changed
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

    /**
     * Lets the user choose a file and puts its path in the field. The chooser opens in the
     * directory of the path already in the field when there is one.
     */
    private void browse(JFileChooser chooser, JTextField field, String title) {
        File current = new File(field.getText().trim());
        if (current.getParentFile() != null && current.getParentFile().isDirectory()) {
            chooser.setCurrentDirectory(current.getParentFile());
        }
        chooser.setDialogTitle(title);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserInstrPkg = new javax.swing.JFileChooser();
        chooserCalFile = new javax.swing.JFileChooser();
        chooserRawFile = new javax.swing.JFileChooser();
        labelInstrPkg = new javax.swing.JLabel();
        textInstrPkg = new javax.swing.JTextField();
        instrPkgBn = new javax.swing.JButton();
        labelCalFile = new javax.swing.JLabel();
        textCalFile = new javax.swing.JTextField();
        calFileBn = new javax.swing.JButton();
        labelRawFile = new javax.swing.JLabel();
        textRawFile = new javax.swing.JTextField();
        rawFileBn = new javax.swing.JButton();
        labelOpMode = new javax.swing.JLabel();
        textOpMode = new javax.swing.JTextField();
        labelTransferMode = new javax.swing.JLabel();
        comboTransferMode = new javax.swing.JComboBox<TransferMode>();
        labelSensors = new javax.swing.JLabel();
        scrollSensors = new javax.swing.JScrollPane();
        sensorPanel = new javax.swing.JPanel();
        labelMessage = new javax.swing.JLabel();

        chooserInstrPkg.setFileFilter(new ExtensionFileFormat("xml", "Instrument Package File"));

        chooserCalFile.setFileFilter(new ExtensionFileFormat("cal", "Calibration File"));

        Collection<String> rawExtensions = new ArrayList<String>();
        rawExtensions.add("raw");
        rawExtensions.add("dat");
        rawExtensions.add("bin");
        rawExtensions.add("csv");
        chooserRawFile.setFileFilter(new ExtensionFileFormat(rawExtensions, "Raw Data File"));

        javax.swing.event.DocumentListener documentListener = new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                fireChangeEvent();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                fireChangeEvent();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                fireChangeEvent();
            }
        };

        labelInstrPkg.setText("Instrument Package File:");

        textInstrPkg.getDocument().addDocumentListener(documentListener);

        instrPkgBn.setText("Browse");
        instrPkgBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                instrPkgBnActionPerformed(evt);
            }
        });

        labelCalFile.setText("Calibration File:");

        textCalFile.getDocument().addDocumentListener(documentListener);

        calFileBn.setText("Browse");
        calFileBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calFileBnActionPerformed(evt);
            }
        });

        labelRawFile.setText("Raw Data File:");

        textRawFile.getDocument().addDocumentListener(documentListener);

        rawFileBn.setText("Browse");
        rawFileBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rawFileBnActionPerformed(evt);
            }
        });

        labelOpMode.setText("Operational Mode:");

        textOpMode.setEditable(false);

        labelTransferMode.setText("Transfer Mode:");

        comboTransferMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboTransferModeActionPerformed(evt);
            }
        });

        labelSensors.setText("Sensors to display:");

        sensorPanel.setLayout(new java.awt.GridLayout(0, 3));
        scrollSensors.setViewportView(sensorPanel);

        labelMessage.setText(" ");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labelInstrPkg)
                            .add(labelCalFile)
                            .add(labelRawFile)
                            .add(labelOpMode)
                            .add(labelTransferMode))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(textInstrPkg, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(instrPkgBn))
                            .add(layout.createSequentialGroup()
                                .add(textCalFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(calFileBn))
                            .add(layout.createSequentialGroup()
                                .add(textRawFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rawFileBn))
                            .add(textOpMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(comboTransferMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(labelSensors)
                    .add(scrollSensors, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .add(labelMessage, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelInstrPkg)
                    .add(textInstrPkg, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(instrPkgBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelCalFile)
                    .add(textCalFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(calFileBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelRawFile)
                    .add(textRawFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rawFileBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelOpMode)
                    .add(textOpMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelTransferMode)
                    .add(comboTransferMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labelSensors)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollSensors, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelMessage)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void instrPkgBnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_instrPkgBnActionPerformed
        browse(chooserInstrPkg, textInstrPkg, "Select Instrument Package File");
    }//GEN-LAST:event_instrPkgBnActionPerformed

    private void calFileBnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_calFileBnActionPerformed
        browse(chooserCalFile, textCalFile, "Select Calibration File");
    }//GEN-LAST:event_calFileBnActionPerformed

    private void rawFileBnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rawFileBnActionPerformed
        browse(chooserRawFile, textRawFile, "Select Raw Data File");
    }//GEN-LAST:event_rawFileBnActionPerformed

    private void comboTransferModeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboTransferModeActionPerformed
        fireChangeEvent();
    }//GEN-LAST:event_comboTransferModeActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton calFileBn;
    private javax.swing.JFileChooser chooserCalFile;
    private javax.swing.JFileChooser chooserInstrPkg;
    private javax.swing.JFileChooser chooserRawFile;
    private javax.swing.JComboBox<TransferMode> comboTransferMode;
    private javax.swing.JButton instrPkgBn;
    private javax.swing.JLabel labelCalFile;
    private javax.swing.JLabel labelInstrPkg;
    private javax.swing.JLabel labelMessage;
    private javax.swing.JLabel labelOpMode;
    private javax.swing.JLabel labelRawFile;
    private javax.swing.JLabel labelSensors;
    private javax.swing.JLabel labelTransferMode;
    private javax.swing.JButton rawFileBn;
    private javax.swing.JScrollPane scrollSensors;
    private javax.swing.JPanel sensorPanel;
    private javax.swing.JTextField textCalFile;
    private javax.swing.JTextField textInstrPkg;
    private javax.swing.JTextField textOpMode;
    private javax.swing.JTextField textRawFile;
    // End of variables declaration//GEN-END:variables
}

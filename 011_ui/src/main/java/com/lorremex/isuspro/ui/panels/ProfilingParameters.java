/*
 * A form that shows one Parameters object for editing and builds a new Parameters from its
 * controls on request. The constructor lists the package's sensors once each in first-seen order,
 * minus the required ones. It preselects those the parameters already include and copies
 * resolution, sensitivity, UV group and ASCII flag into the controls. getCurrentValues combines
 * the required sensors with the selected ones and adds the control values and the calibration file
 * of the given parameters. The given object is never written to.
 */
package com.lorremex.isuspro.ui.panels;

import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.util.ProfileUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * Edits the depth-profile processing parameters: depth resolution of the interpolation, cast
 * sensitivity, the sensors written to the output besides the required ones (date, time, pressure,
 * nitrate), the UV group name and whether ASCII frames are processed. The calibration file is
 * kept as given.
 */
public class ProfilingParameters extends javax.swing.JPanel {

    private static final long serialVersionUID = 2780569829434153452L;

    /**
     * Read in the constructor and, later, only for its calibration file.
     */
    private Parameters params;
    /**
     * The list model's rows in order: row i shows sensors.get(i), which is how included names map
     * to row indexes.
     */
    private List<String> sensors;

    /** Creates new form ProfilingParameters showing params, with the package's sensors to include */
    public ProfilingParameters(Parameters params, List<String> allSensors) {
        // Must run first: the list, spinners, field and check box are null until it creates them.
        initComponents();
        this.params = params;
        // The frames of a package share sensor names; each is listed once.
        sensors = new ArrayList<String>(new LinkedHashSet<String>(allSensors));
        // Removes every occurrence of the required sensors, so they can never be deselected and
        // never appear twice in getCurrentValues.
        sensors.removeAll(ProfileUtils.getDefaultSensors());
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (String sensor : sensors) {
            model.addElement(sensor);
        }
        listSensors.setModel(model);
        // An included name that is not listed, such as a required sensor or one this package
        // lacks, gives index -1 and is skipped.
        for (String included : params.getIncludeSensorList()) {
            int index = sensors.indexOf(included);
            if (index >= 0) {
                // Adds to the existing selection rather than replacing it, so several included
                // sensors stay selected together.
                listSensors.addSelectionInterval(index, index);
            }
        }
        // These overwrite the spinner starting values of 0.1 and 1.5 set in initComponents.
        spinnerResolution.setValue(params.getInterpDepthResolution());
        spinnerSensitivity.setValue(params.getCastSensitivity());
        textUVGroup.setText(params.getUVGroupName());
        checkASCII.setSelected(params.getProcessASCII());
    }

    /**
     * The parameters as edited; the required sensors are always included.
     */
    public Parameters getCurrentValues() {
        // Built fresh, so the caller gets a new object and the constructor's params stay as they
        // were.
        Parameters values = new Parameters();
        List<String> included = ProfileUtils.getDefaultSensors();
        included.addAll(listSensors.getSelectedValuesList());
        values.setSensorInclusionList(included);
        // Both spinner models use doubles, but the value is read through Number to be converted
        // whatever its boxed type.
        values.setInterpolationDepthResolution(((Number) spinnerResolution.getValue()).doubleValue());
        values.setCastSensitivity(((Number) spinnerSensitivity.getValue()).doubleValue());
        // Surrounding whitespace is trimmed; a field holding only spaces gives an empty name.
        values.setUv_group_name(textUVGroup.getText().trim());
        values.setProcessASCIIFrames(checkASCII.isSelected());
        // The calibration file has no control here and passes through from the constructor's
        // params.
        values.setIsusCalibrationFile(params.getIsusCalibrationFile());
        return values;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelResolution = new javax.swing.JLabel();
        // Start 0.1, minimum 0.01, maximum 100, step 0.1; the arrows keep the value in that range.
        spinnerResolution = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0.1, 0.01, 100.0, 0.1));
        labelSensitivity = new javax.swing.JLabel();
        // Start 1.5, with the same range and step as the resolution spinner.
        spinnerSensitivity = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(1.5, 0.01, 100.0, 0.1));
        labelSensors = new javax.swing.JLabel();
        scrollSensors = new javax.swing.JScrollPane();
        listSensors = new javax.swing.JList<String>();
        labelUVGroup = new javax.swing.JLabel();
        textUVGroup = new javax.swing.JTextField();
        checkASCII = new javax.swing.JCheckBox();

        labelResolution.setText("Depth resolution (dbar):");
        labelSensitivity.setText("Cast sensitivity (dbar):");
        labelSensors.setText("Also include sensors (DATE, TIME, PRESS and NITRATE always are):");
        // Eight rows show at once; the scroll pane handles longer sensor lists.
        listSensors.setVisibleRowCount(8);
        scrollSensors.setViewportView(listSensors);
        labelUVGroup.setText("UV group name:");
        checkASCII.setText("Process ASCII frames");

        // The layout uses the swing-layout library's GroupLayout.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the three labels form one column and their 80-pixel controls a second. The
        // sensor list starts at 380 pixels and widens with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labelResolution)
                            .add(labelSensitivity)
                            .add(labelUVGroup))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(spinnerResolution, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(spinnerSensitivity, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(textUVGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(labelSensors)
                    .add(scrollSensors, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(checkASCII))
                .addContainerGap())
        );
        // Vertically, each label shares a baseline with its control. The sensor list starts 150
        // pixels tall and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelResolution)
                    .add(spinnerResolution, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelSensitivity)
                    .add(spinnerSensitivity, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelUVGroup)
                    .add(textUVGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labelSensors)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollSensors, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkASCII)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkASCII;
    private javax.swing.JLabel labelResolution;
    private javax.swing.JLabel labelSensitivity;
    private javax.swing.JLabel labelSensors;
    private javax.swing.JLabel labelUVGroup;
    private javax.swing.JList<String> listSensors;
    private javax.swing.JScrollPane scrollSensors;
    private javax.swing.JSpinner spinnerResolution;
    private javax.swing.JSpinner spinnerSensitivity;
    private javax.swing.JTextField textUVGroup;
    // End of variables declaration//GEN-END:variables
}

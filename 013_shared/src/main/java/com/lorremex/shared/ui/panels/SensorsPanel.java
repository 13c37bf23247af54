/*
 * Fills two lists once at construction from the loader: included sensors on the left, excluded on
 * the right. Each list is backed by a DefaultListModel kept in a field. Show and Hide move the
 * selected entries between the two models. Nothing reaches the loader until actionPerformed sees
 * the OK button; then the included list's current order goes to saveIncluded.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.shared.util.SensorLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;

/**
 * Chooses which sensors of a frame a window displays: the sensors the loader includes and those
 * it excludes, moved between the two lists. The choice is saved through the loader when the
 * dialog's OK button is pressed; the panel is the dialog's button listener.
 */
public class SensorsPanel extends javax.swing.JPanel implements ActionListener {

    private static final long serialVersionUID = 4470271620874381925L;

    /**
     * Compared by identity in actionPerformed to tell OK from any other button the panel listens
     * to.
     */
    private JButton okBn;
    private SensorLoader sensorLoader;
    /**
     * Kept in fields so moveSelected and getIncludedSensors reach the models directly rather than
     * casting from the lists.
     */
    private DefaultListModel<SensorItem> includedModel = new DefaultListModel<SensorItem>();
    private DefaultListModel<SensorItem> excludedModel = new DefaultListModel<SensorItem>();

    /** Creates new form SensorsPanel */
    public SensorsPanel(JButton okBn, TelemetryFrameDefn frameDefn, SensorLoader sensorLoader) {
        initComponents();
        this.okBn = okBn;
        this.sensorLoader = sensorLoader;
        // Entries appear in the order the loader's maps iterate their values; the map keys are not
        // used.
        for (Sensor sensor : sensorLoader.getIncludedSensors(frameDefn).values()) {
            includedModel.addElement(new SensorItem(sensor));
        }
        for (Sensor sensor : sensorLoader.getExcludedSensors(frameDefn).values()) {
            excludedModel.addElement(new SensorItem(sensor));
        }
        // The models are filled before they are installed, so each list shows its full contents at
        // once.
        listIncluded.setModel(includedModel);
        listExcluded.setModel(excludedModel);
    }

    /**
     * The sensors in the included list, in its order.
     */
    private List<Sensor> getIncludedSensors() {
        List<Sensor> sensors = new ArrayList<Sensor>();
        // Reads the whole model, not the selection, so every entry in the included list is saved
        // whether selected or not.
        for (int i = 0; i < includedModel.size(); i++) {
            sensors.add(includedModel.get(i).sensor);
        }
        return sensors;
    }

    /**
     * Saves the included sensors when OK is pressed; any other button saves nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == okBn) {
            // Only the included sensors, in list order, are passed on; the excluded list is not
            // handed to the loader.
            sensorLoader.saveIncluded(getIncludedSensors());
        }
    }

    private static void moveSelected(JList<SensorItem> from, DefaultListModel<SensorItem> to) {
        // The cast holds because the constructor installed DefaultListModel instances on both
        // lists.
        DefaultListModel<SensorItem> fromModel = (DefaultListModel<SensorItem>) from.getModel();
        // getSelectedValuesList returns a separate list, so removing entries while looping does
        // not disturb it. Moved entries are appended to the end of the target in their source
        // order. With nothing selected, nothing moves.
        for (SensorItem item : from.getSelectedValuesList()) {
            fromModel.removeElement(item);
            to.addElement(item);
        }
    }

    /** A list entry that shows the sensor's group name and id. */
    private static class SensorItem {
        /**
         * Each entry wraps one Sensor. SensorItem keeps Object's equals, so removeElement matches
         * the exact entry by identity.
         */
        private final Sensor sensor;

        SensorItem(Sensor sensor) {
            this.sensor = sensor;
        }

        public String toString() {
            // A parent named Engine with sensor id 3 shows as "Engine (3)".
            return sensor.getParent().getName() + " (" + sensor.getSensorId() + ")";
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelIncluded = new javax.swing.JLabel();
        labelExcluded = new javax.swing.JLabel();
        scrollIncluded = new javax.swing.JScrollPane();
        listIncluded = new javax.swing.JList<SensorItem>();
        scrollExcluded = new javax.swing.JScrollPane();
        listExcluded = new javax.swing.JList<SensorItem>();
        includeBn = new javax.swing.JButton();
        excludeBn = new javax.swing.JButton();

        labelIncluded.setText("Displayed Sensors:");
        labelExcluded.setText("Hidden Sensors:");
        scrollIncluded.setViewportView(listIncluded);
        scrollExcluded.setViewportView(listExcluded);

        includeBn.setText("<< Show");
        includeBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Show moves entries from the hidden list to the end of the displayed list.
                moveSelected(listExcluded, includedModel);
            }
        });

        excludeBn.setText("Hide >>");
        excludeBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Hide moves entries from the displayed list to the end of the hidden list.
                moveSelected(listIncluded, excludedModel);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Both lists are fixed at 180 wide. The two buttons between them sit in a non-resizable
        // group and stretch to match the wider button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelIncluded)
                    .add(scrollIncluded, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(includeBn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(excludeBn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelExcluded)
                    .add(scrollExcluded, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Both lists are fixed at 200 high; the buttons start 70 below the top of the lists, one
        // above the other.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelIncluded)
                    .add(labelExcluded))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrollIncluded, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 200, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(70, 70, 70)
                        .add(includeBn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(excludeBn))
                    .add(scrollExcluded, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 200, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton excludeBn;
    private javax.swing.JButton includeBn;
    private javax.swing.JLabel labelExcluded;
    private javax.swing.JLabel labelIncluded;
    private javax.swing.JList<SensorItem> listExcluded;
    private javax.swing.JList<SensorItem> listIncluded;
    private javax.swing.JScrollPane scrollExcluded;
    private javax.swing.JScrollPane scrollIncluded;
    // End of variables declaration//GEN-END:variables
}

/*
 * Shows one reading as a row: a right-aligned name label, an editable text field holding the
 * value, and a units label. The constructors chain down to the no-argument one, which builds the
 * three components, so name, units and value are written only after the components exist. Callers
 * then push new readings with setValue, colour them with setStale, or reach the components through
 * the getters.
 */
package com.lorremex.shared.ui.acquisition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * JPanel to display the name of the sensor, the recently updated measurement value
 * and the units.
 */
public class ValueJPanel extends JPanel {
    

    /** Creates new form ValueJPanel */
    public ValueJPanel() {
        // Builds and lays out the components. The other constructors rely on this running first,
        // because the fields stay null until it does.
        initComponents();
    }
    
    /**
     * Use this when you don't have the value yet.
     */
    public ValueJPanel(String name, String units) {
        this();
        labelName.setText(name);
        labelUnits.setText(units);
    }
    
    /**
     * Chains through the two-argument constructor, so the value is set after the name and units,
     * on components that already exist.
     */
    public ValueJPanel(String name, String value, String units) {
        this(name, units);
        textValue.setText(value);
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        labelName = new JLabel();
        textValue = new JTextField();
        labelUnits = new JLabel();

        // Trailing alignment within the fixed 80-pixel preferred width keeps the end of the name
        // next to the value field, whatever the name's length.
        labelName.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        labelName.setText(NbBundle.getMessage(ValueJPanel.class, "ValueJPanel.labelName.text")); // NOI18N
        labelName.setPreferredSize(new Dimension(80, 14));

        textValue.setText(NbBundle.getMessage(ValueJPanel.class, "ValueJPanel.textValue.text")); // NOI18N
        textValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textValueActionPerformed(evt);
            }
        });

        labelUnits.setText(NbBundle.getMessage(ValueJPanel.class, "ValueJPanel.labelUnits.text")); // NOI18N
        labelUnits.setPreferredSize(new Dimension(50, 14));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A gap that can grow from its default size up to Short.MAX_VALUE leads the row. Extra
        // width goes to the left, and the three components stay packed against the right edge,
        // with the value field at a preferred width of 60.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(labelName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textValue, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Baseline alignment puts the text of the name, value and units on one line.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(textValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private void textValueActionPerformed(ActionEvent evt) {
    }
    
    public void setValue(String value) {
        textValue.setText(value);
    }
    
    /**
     * Red marks a stale reading and black a current one; the text itself is not changed.
     */
    public void setStale(boolean stale) {
        if(stale) {
            textValue.setForeground(Color.red);
        }
        else {
            textValue.setForeground(Color.black);
        }
    }
    
    /**
     * The getters hand out the live components, so changes made by callers show in this panel at
     * once.
     */
    public JLabel getLabelName() {
        return labelName;
    }
    
    
    public JLabel getLabelUnits() {
        return labelUnits;
    }
    
    
    public JTextField getTextValue() {
        return textValue;
    }
    
    private JLabel labelName;
    private JLabel labelUnits;
    private JTextField textValue;
    
}

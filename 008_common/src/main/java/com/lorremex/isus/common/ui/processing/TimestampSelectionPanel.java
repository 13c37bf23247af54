/*
 * Builds a Swing panel for choosing a timestamp source from three mutually exclusive radio
 * options, with a read-only text field and button under the second option, another button beside
 * the third, and a label–text field–label row below the group. All visible text comes from
 * NbBundle lookups keyed by this class and component names. Two nested GroupLayouts arrange it:
 * one inside the titled sub-panel and one for the panel itself. Button clicks, one radio button
 * and Enter in the lower text field are forwarded through anonymous listeners to private handler
 * methods of this class.
 */
package com.lorremex.isus.common.ui.processing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * Implementing ActionListener lets the panel itself be registered as a listener, though
 * initComponents wires every component to its own anonymous listener instead.
 */
public class TimestampSelectionPanel extends JPanel implements ActionListener {
    
    /**
     * All component creation, wiring and layout is done once here through initComponents.
     */
    public TimestampSelectionPanel(JButton okButton) {
        initComponents();
    }

    private void initComponents() {

        jPanel4 = new JPanel();
        jRadioButton7 = new JRadioButton();
        jRadioButton8 = new JRadioButton();
        xmlFileButton5 = new JButton();
        jRadioButton9 = new JRadioButton();
        packageTextField4 = new JTextField();
        xmlFileButton6 = new JButton();
        jLabel8 = new JLabel();
        jTextField4 = new JTextField();
        jLabel9 = new JLabel();

        // Putting the three radio buttons in one group means selecting one clears the others;
        // together with the default selection below, exactly one option is chosen at start.
        ButtonGroup timestampGroup = new ButtonGroup();
        timestampGroup.add(jRadioButton7);
        timestampGroup.add(jRadioButton8);
        timestampGroup.add(jRadioButton9);

        // The NOI18N marker tells NetBeans tooling that the quoted string is a bundle key and must
        // not be flagged for translation.
        jPanel4.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jPanel4.border.title"))); // NOI18N

        // The first option is preselected so the group never starts with no choice.
        jRadioButton7.setSelected(true);
        jRadioButton7.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jRadioButton7.text")); // NOI18N

        jRadioButton8.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jRadioButton8.text")); // NOI18N
        // Of the three radio buttons only this one has an action listener; selecting the other two
        // reaches no handler.
        jRadioButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton8ActionPerformed(evt);
            }
        });

        xmlFileButton5.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.xmlFileButton5.text")); // NOI18N
        xmlFileButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xmlFileButton5ActionPerformed(evt);
            }
        });

        jRadioButton9.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jRadioButton9.text")); // NOI18N

        // Not editable, so its text can only change through code, not by typing.
        packageTextField4.setEditable(false);

        xmlFileButton6.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.xmlFileButton6.text")); // NOI18N
        xmlFileButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xmlFileButton6ActionPerformed(evt);
            }
        });

        // Horizontally the sub-panel stacks four independent rows: the first option indented 6 px,
        // the second option followed by a 98 px button, the read-only field indented 27 px and
        // growing from 337 px with its button trailing, and the third option fixed at 234 px; the
        // container gaps with Short.MAX_VALUE soak up extra width so the fixed-size pieces stay
        // left.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jRadioButton7)
                .addContainerGap(312, Short.MAX_VALUE))
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButton8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(xmlFileButton5, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(178, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(packageTextField4, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(xmlFileButton6))
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButton9, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(197, Short.MAX_VALUE))
        );
        // Vertically the order differs from the horizontal listing: first option, third option,
        // then the read-only field and its button on a shared baseline, a flexible gap of at least
        // 11 px, and last the second option beside its button, so the indented field sits directly
        // under the third option.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jRadioButton7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(packageTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(xmlFileButton6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButton8)
                    .addComponent(xmlFileButton5))
                .addContainerGap())
        );

        jLabel8.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jLabel8.text")); // NOI18N

        jTextField4.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jTextField4.text")); // NOI18N
        // A JTextField fires its action when the user presses Enter in it.
        jTextField4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField4ActionPerformed(evt);
            }
        });

        jLabel9.setText(NbBundle.getMessage(TimestampSelectionPanel.class, "TimestampSelectionPanel.jLabel9.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The titled sub-panel stretches to the full width, and below it the label, a text field
        // fixed at 119 px and the second label sit in one left-aligned row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel9)))
                .addContainerGap())
        );
        // The sub-panel keeps its preferred height, the lower row is aligned on the text baseline,
        // and the final unbounded gap takes any extra height so the content stays at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jTextField4ActionPerformed(ActionEvent evt) {
        
    }
    
    private void jRadioButton8ActionPerformed(ActionEvent evt) {
        
    }
    
    private void xmlFileButton5ActionPerformed(ActionEvent evt) {
        
    }
    
    private void xmlFileButton6ActionPerformed(ActionEvent evt) {
        
    }
    
    /**
     * Satisfies the ActionListener interface for the panel itself; nothing in initComponents
     * registers the panel with a component.
     */
    public void actionPerformed(ActionEvent e) {
        
    }
    
    /**
     * All these fields are assigned in initComponents before either layout refers to them.
     */
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel4;
    private JRadioButton jRadioButton7;
    private JRadioButton jRadioButton8;
    private JRadioButton jRadioButton9;
    private JTextField jTextField4;
    private JTextField packageTextField4;
    private JButton xmlFileButton5;
    private JButton xmlFileButton6;
    
}

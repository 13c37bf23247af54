/*
 * Offers an editable list of data folders taken from up to ten module preferences, with the
 * constructor's folder moved to the top. getPath reads whatever text is in the combo editor, so a
 * typed path and a path from the Browse chooser are read the same way. saveHistory rewrites the
 * stored slots with the given path first, without a second copy, keeps at most ten and clears the
 * slots left over. All instances read and write the same preference keys, so a path saved from one
 * panel appears in the next panel created.
 */
package com.lorremex.shared.ui.panels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;

import org.openide.util.NbPreferences;

/**
 * Chooses the default data folder at startup: typed, browsed for, or picked from the folders
 * chosen before (the history, newest first), with a box to stop asking at startup.
 */
public class StartupDirPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = -7806815001357599498L;

    /** History entries are stored under HISTORY_0 (newest) to HISTORY_9. */
    private static final String HISTORY_KEY = "HISTORY_";
    /**
     * Upper bound used both when reading and when rewriting the slots, so any slot at index 10 or
     * above is never read or cleared.
     */
    private static final int HISTORY_SIZE = 10;

    /**
     * Preferences node for this class's module; every instance shares it, and with it the HISTORY_
     * slots.
     */
    private Preferences preferences = NbPreferences.forModule(StartupDirPanel.class);

    /** Creates new form StartupDirPanel, showing defaultDir first */
    public StartupDirPanel(String defaultDir) {
        initComponents();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
        for (String dir : getHistory()) {
            model.addElement(dir);
        }
        // Removing before inserting keeps the folder from appearing twice: history [A, B, C] with
        // defaultDir B becomes [B, A, C]. A null defaultDir leaves the stored order as it is.
        if (defaultDir != null) {
            model.removeElement(defaultDir);
            model.insertElementAt(defaultDir, 0);
        }
        comboDir.setModel(model);
        // With no history and no defaultDir the model is empty, and selecting index 0 would throw
        // IllegalArgumentException, so nothing is selected.
        if (model.getSize() > 0) {
            comboDir.setSelectedIndex(0);
        }
    }

    /**
     * The folder typed or chosen.
     */
    public String getPath() {
        // Reads the editor rather than the selected item, so text typed but not yet committed, or
        // set by Browse, is what is returned. Null becomes "" and surrounding spaces are dropped.
        Object path = comboDir.getEditor().getItem();
        return path == null ? "" : path.toString().trim();
    }

    /**
     * Puts the path first in the history, removing an older entry of it and the oldest entries
     * past the history size.
     */
    public void saveHistory(String path) {
        List<String> history = getHistory();
        // Drops the first stored copy of the path so the entry moves to the front instead of being
        // listed twice.
        history.remove(path);
        history.add(0, path);
        // Writes every slot from 0 to 9: slots past the list's end are removed so a shorter list
        // leaves no stale entries. Example: stored [A..J] and saving K gives [K, A..J], and J
        // falls off at index 10; stored [A, B, C] and saving C gives [C, A, B], and slots 3 to 9
        // are removed.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            if (i < history.size()) {
                preferences.put(HISTORY_KEY + i, history.get(i));
            } else {
                preferences.remove(HISTORY_KEY + i);
            }
        }
    }

    /**
     * Whether "don't ask again" is checked.
     */
    public boolean isCheckSelected() {
        return checkDontAsk.isSelected();
    }

    private List<String> getHistory() {
        List<String> history = new ArrayList<String>();
        // Empty slots are skipped, so gaps between stored entries close up and the list stays in
        // slot order, newest first.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            String dir = preferences.get(HISTORY_KEY + i, null);
            if (dir != null) {
                history.add(dir);
            }
        }
        return history;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelDir = new javax.swing.JLabel();
        comboDir = new javax.swing.JComboBox<String>();
        browseBn = new javax.swing.JButton();
        checkDontAsk = new javax.swing.JCheckBox();

        labelDir.setText("Default data directory:");

        // Editable so a folder not yet in the history can be typed; getPath reads the editor for
        // this reason.
        comboDir.setEditable(true);

        browseBn.setText("Browse");
        browseBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBnActionPerformed(evt);
            }
        });

        checkDontAsk.setText("Don't ask again at startup");

        // The combo box may shrink to 0, prefers 360 and grows with the panel, while Browse keeps
        // its own size beside it.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelDir)
                    .add(layout.createSequentialGroup()
                        .add(comboDir, 0, 360, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(browseBn))
                    .add(checkDontAsk))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelDir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(browseBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(checkDontAsk)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void browseBnActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the chooser at the path currently in the editor, so browsing starts from the typed
        // or selected folder.
        JFileChooser chooser = new JFileChooser(new File(getPath()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Select Default Data Directory");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Puts the choice only in the editor, not in the model, so it joins the list only once
            // saveHistory stores it.
            comboDir.getEditor().setItem(chooser.getSelectedFile().getPath());
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseBn;
    private javax.swing.JCheckBox checkDontAsk;
    private javax.swing.JComboBox<String> comboDir;
    private javax.swing.JLabel labelDir;
    // End of variables declaration//GEN-END:variables
}

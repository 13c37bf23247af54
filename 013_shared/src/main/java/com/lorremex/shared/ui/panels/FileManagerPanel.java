/*
 * Shows one file type's instrument files in a read-only table and the matching files of a local
 * folder in a list. The caller fills the table with populateRemoteFileList, and populateLocalFiles
 * reads the folder typed in the path field. The three actions are injected through setters after
 * construction. Each button turns its current selection into FileInfo objects, and runAction hands
 * them to the action with the folder, progress panel and error handler, then fires it. remoteFiles
 * and localFiles keep the same order as the table rows and list indices, which is how selected
 * indices are mapped back to files.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.controller.UIController;
import com.lorremex.shared.ui.filefilter.BaseFileFilter;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

/**
 * The files of one type: those on the instrument, which can be deleted or downloaded, and those
 * in a local folder that the type's filter accepts, which can be uploaded. Only calibration and
 * schedule files are uploaded to the instrument. The actions report their progress on the
 * panel's progress bar and refresh the lists through the tabbed panel when they are done.
 */
public class FileManagerPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = -6094532170574441722L;

    /** Date and time columns of local files, as the instrument lists its own files. */
    private static final String DATE_FORMAT = "MM-dd-yy";
    /**
     * 12-hour hour without a leading zero, minutes and an AM/PM marker; getSelectedLocalFiles
     * lowercases the marker, so 9:05PM becomes 9:05pm.
     */
    private static final String TIME_FORMAT = "h:mma";

    /**
     * Passed to File.listFiles, which calls its accept(dir, name) form for every entry, folders
     * included.
     */
    private BaseFileFilter filter;
    /**
     * Decides whether Upload is shown, and is stamped on each FileInfo built from a local file.
     */
    private FileType type;
    /**
     * Handed to every action on each run; the panel itself never calls it.
     */
    private TabbedPanel tabbedPanel;
    /**
     * The three actions stay null until their setters are called, and must be set before the
     * matching button is pressed.
     */
    private FileManagerAction deleteAction;
    private FileManagerAction uploadAction;
    private FileManagerAction downloadAction;
    /**
     * Row i of tableRemote is element i here; each populate builds a new list, so index mapping
     * holds only between two populates.
     */
    private List<FileInfo> remoteFiles = new ArrayList<FileInfo>();
    /**
     * Element i matches index i of listLocal's model, in the sorted order populateLocalFiles
     * produced.
     */
    private List<File> localFiles = new ArrayList<File>();

    /** Creates new form FileManagerPanel */
    public FileManagerPanel(UIController controller, SharedPreferences preferences, BaseFileFilter filter,
            FileType type, TabbedPanel tabbedPanel) {
        initComponents();
        this.filter = filter;
        this.type = type;
        this.tabbedPanel = tabbedPanel;
        // Uses the static default data folder from preferences, or the user's home folder when
        // none is set. The local list itself stays empty until something calls populateLocalFiles.
        String dataDir = SharedPreferences.getDefaultDataDirPref();
        textLocalDir.setText(dataDir == null ? System.getProperty("user.home") : dataDir);
        // Visibility is fixed here by type; updateButtons only enables or disables, so Upload
        // stays hidden for other types whatever the selection.
        uploadBn.setVisible(type == FileType.CAL || type == FileType.SCHEDULE);
        // Both selections are empty at this point, so Delete, Download and Upload all start
        // disabled.
        updateButtons();
    }

    public void setDeleteAction(FileManagerAction deleteAction) {
        this.deleteAction = deleteAction;
    }

    public void setUploadAction(FileManagerAction uploadAction) {
        this.uploadAction = uploadAction;
    }

    public void setDownloadAction(FileManagerAction downloadAction) {
        this.downloadAction = downloadAction;
    }

    /**
     * Shows the files that the instrument listed. A null collection shows none.
     */
    public void populateRemoteFileList(Collection<FileInfo> files) {
        // A new list filled by addAll, so the panel never shares the caller's collection.
        remoteFiles = new ArrayList<FileInfo>();
        if (files != null) {
            remoteFiles.addAll(files);
        }
        DefaultTableModel model = (DefaultTableModel) tableRemote.getModel();
        // Dropping all rows also empties the table's selection, so the updateButtons call at the
        // end disables Delete and Download.
        model.setRowCount(0);
        for (FileInfo file : remoteFiles) {
            // Cells follow the model's header order Name, Size, Date, Time, holding exactly the
            // values FileInfo returns.
            model.addRow(new Object[] { file.getName(), file.getSize(), file.getDate(), file.getTime() });
        }
        updateButtons();
    }

    /**
     * Lists the files of the local folder that the filter accepts, by name.
     */
    public void populateLocalFiles() {
        localFiles = new ArrayList<File>();
        // listFiles returns null when the path is not a readable folder, for example a mistyped
        // path in the field; the list then shows empty.
        File[] files = getLocalDir().listFiles(filter);
        if (files != null) {
            // File order compares path names, which inside one folder means by name; on Windows
            // the comparison ignores case.
            Arrays.sort(files);
            localFiles.addAll(Arrays.asList(files));
        }
        // A new model replaces the old one, and JList clears its selection on setModel, so Upload
        // is disabled afterwards.
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (File file : localFiles) {
            model.addElement(file.getName());
        }
        listLocal.setModel(model);
        updateButtons();
    }

    public File getLocalDir() {
        // Read from the field on every call, so an action uses the path as typed even if Enter was
        // not pressed and the list still shows another folder.
        return new File(textLocalDir.getText());
    }

    private Collection<FileInfo> getSelectedRemoteFiles() {
        Collection<FileInfo> selected = new ArrayList<FileInfo>();
        // Rows index straight into remoteFiles because no sorter is set on the table;
        // getSelectedRows returns them in ascending order.
        for (int row : tableRemote.getSelectedRows()) {
            selected.add(remoteFiles.get(row));
        }
        return selected;
    }

    private Collection<FileInfo> getSelectedLocalFiles() {
        // Formatters are made per call and used only inside this loop.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        Collection<FileInfo> selected = new ArrayList<FileInfo>();
        for (int index : listLocal.getSelectedIndices()) {
            File file = localFiles.get(index);
            Date modified = new Date(file.lastModified());
            // Describes a local file as the instrument describes its own: size as decimal bytes
            // (2048 bytes gives "2048"), date and time from last-modified in the default time
            // zone.
            selected.add(new FileInfo(file.getName(), Long.toString(file.length()), dateFormat.format(modified),
                    timeFormat.format(modified).toLowerCase(), type));
        }
        return selected;
    }

    /**
     * Hands the selected files, the local folder, the progress panel and the error handler to
     * the action and runs it.
     */
    private void runAction(FileManagerAction action, Collection<FileInfo> files, String command) {
        // Every setter runs before actionPerformed, so the action has this run's files and helpers
        // when it starts; each run overwrites what the previous one set.
        action.setFiles(files);
        action.setTabbedPanel(tabbedPanel);
        action.setProgressPanel(progressPanel);
        // The error handler is fetched from the StateController singleton at each run rather than
        // kept by the panel.
        action.setErrorHandler(StateController.getInstance().getErrorHandler());
        // Identity comparison decides the folder: download gets a destination, upload a source,
        // and delete no folder at all.
        if (action == downloadAction) {
            action.setDestinDir(getLocalDir());
        } else if (action == uploadAction) {
            action.setSourceDir(getLocalDir());
        }
        // The source is this panel, and the command is the button's action command, which for a
        // JButton defaults to its text.
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }

    private void updateButtons() {
        // Delete and Download need at least one instrument row, and Upload needs at least one
        // local entry. The three selection-changing paths (both listeners and the populate
        // methods) call this to keep the buttons in step.
        boolean remoteSelected = tableRemote.getSelectedRowCount() > 0;
        deleteBn.setEnabled(remoteSelected);
        downloadBn.setEnabled(remoteSelected);
        uploadBn.setEnabled(!listLocal.isSelectionEmpty());
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelRemote = new javax.swing.JLabel();
        scrollRemote = new javax.swing.JScrollPane();
        tableRemote = new javax.swing.JTable();
        deleteBn = new javax.swing.JButton();
        downloadBn = new javax.swing.JButton();
        labelLocal = new javax.swing.JLabel();
        textLocalDir = new javax.swing.JTextField();
        browseBn = new javax.swing.JButton();
        scrollLocal = new javax.swing.JScrollPane();
        listLocal = new javax.swing.JList<String>();
        uploadBn = new javax.swing.JButton();
        progressPanel = new FileManagerProgressPanel();

        labelRemote.setText("Instrument Files:");

        // Overriding isCellEditable makes every cell read-only, so double-clicking selects a row
        // instead of editing it.
        tableRemote.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Name", "Size", "Date", "Time" }) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Called on every selection event, adjusting ones included; the result only depends on the
        // current count, so repeats are harmless.
        tableRemote.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                updateButtons();
            }
        });
        scrollRemote.setViewportView(tableRemote);

        deleteBn.setText("Delete");
        deleteBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The selection is read when the button is pressed, not cached from the selection
                // listener.
                runAction(deleteAction, getSelectedRemoteFiles(), evt.getActionCommand());
            }
        });

        downloadBn.setText("Download");
        downloadBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runAction(downloadAction, getSelectedRemoteFiles(), evt.getActionCommand());
            }
        });

        labelLocal.setText("Local Files:");

        // Pressing Enter in the folder field reloads the local list from the typed path.
        textLocalDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                populateLocalFiles();
            }
        });

        browseBn.setText("Browse");
        browseBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBnActionPerformed(evt);
            }
        });

        listLocal.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                updateButtons();
            }
        });
        scrollLocal.setViewportView(listLocal);

        uploadBn.setText("Upload");
        uploadBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Upload sends FileInfo built from local files; the action learns their folder
                // through setSourceDir in runAction.
                runAction(uploadAction, getSelectedLocalFiles(), evt.getActionCommand());
            }
        });

        // Horizontally, the instrument column and the local column sit side by side, 18 pixels
        // apart. Each column starts 560 wide and may grow. The progress panel spans the full width
        // beneath both.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelRemote)
                    .add(scrollRemote, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(deleteBn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(downloadBn)))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelLocal)
                    .add(layout.createSequentialGroup()
                        .add(textLocalDir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(browseBn))
                    .add(scrollLocal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(uploadBn))
                .addContainerGap())
            .add(progressPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, both lists stretch under their labels, and the three buttons share one
        // baseline row beneath them. The progress panel keeps its preferred height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelRemote)
                    .add(labelLocal))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrollRemote, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(textLocalDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(browseBn))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(scrollLocal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(deleteBn)
                    .add(downloadBn)
                    .add(uploadBn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(progressPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The chooser opens at the path currently in the field and allows only folders.
     */
    private void browseBnActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(getLocalDir());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Select Folder");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Cancelling skips this branch, leaving the field and list unchanged; on approval the
            // field is set before populateLocalFiles reads it back.
            textLocalDir.setText(chooser.getSelectedFile().getPath());
            populateLocalFiles();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseBn;
    private javax.swing.JButton deleteBn;
    private javax.swing.JButton downloadBn;
    private javax.swing.JLabel labelLocal;
    private javax.swing.JLabel labelRemote;
    private javax.swing.JList<String> listLocal;
    /**
     * Created in initComponents and passed to each action by runAction; actions report progress
     * through it.
     */
    private FileManagerProgressPanel progressPanel;
    private javax.swing.JScrollPane scrollLocal;
    private javax.swing.JScrollPane scrollRemote;
    private javax.swing.JTable tableRemote;
    private javax.swing.JTextField textLocalDir;
    private javax.swing.JButton uploadBn;
    // End of variables declaration//GEN-END:variables
}

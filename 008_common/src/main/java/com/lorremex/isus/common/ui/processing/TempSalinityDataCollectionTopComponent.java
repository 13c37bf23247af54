/*
 * A singleton window holding an editable table of date and time, temperature and salinity rows.
 * Add Row and Remove Rows edit the table directly. Open replaces every row with the fields of a
 * CSV file. Save As first commits any edit in progress, then checks every row and writes the file
 * only when all rows pass. Each failure is reported in an error dialog and leaves the table as it
 * was.
 */
package com.lorremex.isus.common.ui.processing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.skife.csv.CSVReader;
import org.skife.csv.CSVWriter;
import org.skife.csv.SimpleReader;
import org.skife.csv.SimpleWriter;

/**
 * Collects the temperature and salinity measurements that the nitrate processing corrects with:
 * one row per measurement time, saved as the CSV file that the processing window reads (date and
 * time, temperature, salinity), or opened from one to be edited.
 */
public final class TempSalinityDataCollectionTopComponent extends TopComponent {

    private static final long serialVersionUID = -5218417633294734127L;

    /**
     * Created lazily by getDefault and shared by every caller.
     */
    private static TempSalinityDataCollectionTopComponent instance;

    private static final String PREFERRED_ID = "TempSalinityDataCollectionTopComponent"; //NOI18N

    /** The date and time format of the processing window's temperature and salinity file. */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; //NOI18N

    /**
     * One chooser serves both Open and Save As, so each dialog starts in the folder used last.
     */
    private JFileChooser chooserFile = new JFileChooser();

    private TempSalinityDataCollectionTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(TempSalinityDataCollectionTopComponent.class, "CTL_TempSalinityDataCollectionTopComponent"));
        setToolTipText(NbBundle.getMessage(TempSalinityDataCollectionTopComponent.class, "HINT_TempSalinityDataCollectionTopComponent"));
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized TempSalinityDataCollectionTopComponent getDefault() {
        // Synchronized, so two first callers cannot create two instances.
        if (instance == null) {
            instance = new TempSalinityDataCollectionTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the TempSalinityDataCollectionTopComponent instance. Never call #getDefault directly!
     */
    public static synchronized TempSalinityDataCollectionTopComponent findInstance() {
        // The window system's registered instance wins. If it is absent, or is of another type,
        // the method logs a warning and falls back to getDefault.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(TempSalinityDataCollectionTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system."); //NOI18N
            return getDefault();
        }
        if (win instanceof TempSalinityDataCollectionTopComponent) {
            return (TempSalinityDataCollectionTopComponent) win;
        }
        Logger.getLogger(TempSalinityDataCollectionTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID + //NOI18N
                "' ID. That is a potential source of errors and unexpected behavior."); //NOI18N
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window is never restored after a restart, so rows that were not saved are lost when
        // the application closes.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Checks every row (a date and time, and two numbers) and writes the rows to the file.
     */
    void save(File file) throws IOException, ParseException {
        // Strict parsing rejects dates out of range, for example 2024-02-30, instead of rolling
        // them into the next month. parse(String) reads from the start of the text and may stop
        // before its end, so trailing text after the seconds can pass.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        format.setLenient(false);
        DefaultTableModel model = getModel();
        // All rows are checked before the file is opened, because FileWriter truncates it; a bad
        // row therefore leaves any existing file untouched.
        String[][] rows = new String[model.getRowCount()][];
        for (int row = 0; row < rows.length; row++) {
            String dateTime = cell(row, 0);
            // The parsed date is discarded; the call only checks the text. An empty cell throws
            // ParseException here.
            format.parse(dateTime);
            String temperature = cell(row, 1);
            String salinity = cell(row, 2);
            // Also checks only. NumberFormatException is unchecked, so it leaves the method
            // without being declared. The trimmed text, not a reformatted number, is what gets
            // written.
            Double.parseDouble(temperature);
            Double.parseDouble(salinity);
            rows[row] = new String[] { dateTime, temperature, salinity };
        }
        // Overwrites the file and writes in the platform's default charset.
        Writer writer = new FileWriter(file);
        try {
            CSVWriter csvWriter = new SimpleWriter(writer);
            for (String[] row : rows) {
                csvWriter.append(row);
            }
        } finally {
            // Closing the writer in finally flushes the rows, and releases the file when a write
            // fails.
            writer.close();
        }
    }

    /**
     * Replaces the rows by those of the file.
     */
    void load(File file) throws IOException {
        // The whole file is parsed before the table is touched, so a read failure leaves the rows
        // as they were.
        CSVReader reader = new SimpleReader();
        InputStream input = new FileInputStream(file);
        List<String[]> lines;
        try {
            lines = reader.parse(input);
        } finally {
            input.close();
        }
        DefaultTableModel model = getModel();
        // Rows are replaced, not appended. Values are not checked on load, so bad values only show
        // up at the next save.
        model.setRowCount(0);
        for (String[] line : lines) {
            model.addRow(new Object[] { field(line, 0), field(line, 1), field(line, 2) });
        }
    }

    private DefaultTableModel getModel() {
        return (DefaultTableModel) tableMeasurements.getModel();
    }

    private String cell(int row, int column) {
        // A null cell becomes "", so an untouched cell fails the checks in save with a parse error
        // rather than a NullPointerException.
        Object value = getModel().getValueAt(row, column);
        return value == null ? "" : value.toString().trim();
    }

    private static String field(String[] line, int index) {
        // Short lines are padded with "" and fields after the third are dropped, so every row gets
        // exactly three columns.
        return index < line.length ? line[index].trim() : "";
    }

    private void showError(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollMeasurements = new javax.swing.JScrollPane();
        tableMeasurements = new javax.swing.JTable();
        addBn = new javax.swing.JButton();
        removeBn = new javax.swing.JButton();
        openBn = new javax.swing.JButton();
        saveBn = new javax.swing.JButton();

        // The header of the first column shows the required format to the user.
        tableMeasurements.setModel(new DefaultTableModel(new Object[][] {},
                new String[] { "Date and Time (" + DATE_TIME_FORMAT + ")", "Temperature (C)", "Salinity (PSU)" }));
        scrollMeasurements.setViewportView(tableMeasurements);

        addBn.setText("Add Row");
        addBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // New rows start with the current time in the save format and empty numbers, which
                // must be filled in before a save passes.
                getModel().addRow(new Object[] { new SimpleDateFormat(DATE_TIME_FORMAT).format(new java.util.Date()), "", "" });
            }
        });

        removeBn.setText("Remove Rows");
        removeBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int[] rows = tableMeasurements.getSelectedRows();
                // Removes from the last selected index backwards, because each removal shifts the
                // rows below it. With rows 1 and 3 selected, removing 1 first would put the old
                // row 3 at index 2.
                for (int i = rows.length - 1; i >= 0; i--) {
                    getModel().removeRow(rows[i]);
                }
            }
        });

        openBn.setText("Open...");
        openBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (chooserFile.showOpenDialog(TempSalinityDataCollectionTopComponent.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Only read failures are caught; the table is unchanged when one occurs.
                        load(chooserFile.getSelectedFile());
                    } catch (IOException ex) {
                        showError("Cannot read " + chooserFile.getSelectedFile() + ": " + ex.getMessage());
                    }
                }
            }
        });

        saveBn.setText("Save As...");
        saveBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (tableMeasurements.isEditing()) {
                    // Commits the value being typed into the model; without this, save would read
                    // the cell's old value.
                    tableMeasurements.getCellEditor().stopCellEditing();
                }
                if (chooserFile.showSaveDialog(TempSalinityDataCollectionTopComponent.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Date errors, number errors and write errors each get their own dialog
                        // text.
                        save(chooserFile.getSelectedFile());
                    } catch (ParseException ex) {
                        showError("Each date and time must be written as " + DATE_TIME_FORMAT + ": " + ex.getMessage());
                    } catch (NumberFormatException ex) {
                        showError("Temperature and salinity must be numbers: " + ex.getMessage());
                    } catch (IOException ex) {
                        showError("Cannot write " + chooserFile.getSelectedFile() + ": " + ex.getMessage());
                    }
                }
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrollMeasurements, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(addBn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(removeBn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(openBn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(saveBn)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(scrollMeasurements, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(addBn)
                    .add(removeBn)
                    .add(openBn)
                    .add(saveBn))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addBn;
    private javax.swing.JButton openBn;
    private javax.swing.JButton removeBn;
    private javax.swing.JButton saveBn;
    private javax.swing.JScrollPane scrollMeasurements;
    private javax.swing.JTable tableMeasurements;
    // End of variables declaration//GEN-END:variables
}

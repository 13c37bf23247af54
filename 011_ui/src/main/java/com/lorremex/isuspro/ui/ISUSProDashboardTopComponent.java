/*
 * Runs a NetBeans window in which the user picks a calibration file, an instrument package XML and
 * one or more data files, edits the processing parameters, and starts processing of the chosen
 * files. Each chooser handler stores its choice in a field and then calls validateInputs, which
 * enables the action buttons only when every input is present and the package's sensors pass
 * validation. The process buttons load parameters from a file whose location is kept in user
 * Preferences, confirm the overwrite of any existing output file, and run a
 * ProcessDepthProfileAction or a ProcessandGraphProfileAction on a new thread for each file. Those
 * actions report back through the FileProcessListener and ProcessListener methods, which advance
 * one shared progress handle counted in bytes. When the last worker of a run ends it finishes the
 * handle and restores the cursor, and the chosen directories persist in Preferences between
 * sessions.
 */
package com.lorremex.isuspro.ui;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isuspro.ui.actions.ProcessDepthProfileAction;
import com.lorremex.isuspro.ui.actions.ProcessandGraphProfileAction;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;
import com.lorremex.isuspro.ui.panels.ProfilingParameters;
import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.ParametersLoader;
import com.lorremex.prosoft.ProSoft;
import com.lorremex.prosoft.ProcessListener;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProfileUtils;
import com.lorremex.prosoft.util.ProsoftException;
import com.lorremex.shared.ui.controller.AcquisitionController;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * One shared window instance: getDefault and findInstance hand out the same object unless the
 * window system holds a different component under PREFERRED_ID. Its fields are written on the
 * event thread and read by worker threads.
 */
final class ISUSProDashboardTopComponent extends TopComponent implements FileProcessListener, ProcessListener {

    /**
     * Classpath resource path, loaded in the constructor as the window icon.
     */
    protected static final String ICON_PATH = "com/lorremex/prosoft/resources/prosoftIcon-small.jpg";
    private static final String PREFERRED_ID = "ISUSProDashboardTopComponent";
    /**
     * Preference key for the parameters file path. It lives in the same per-package node as the
     * three directory keys below.
     */
    private static String PARAMS_FILE_LOCATION = "PARAMS_FILE";
    //default directories to go for each file selection
    private static String CAL_FILE_DIR = "CAL_DIR";
    private static String XML_FILE_DIR = "XML_DIR";
    private static String RAW_FILE_DIR = "RAW_DIR";
    /**
     * Created lazily by getDefault under the class lock.
     */
    private static ISUSProDashboardTopComponent instance;
    /**
     * Stays null until an instrument package XML has been read successfully, and validateInputs
     * keeps every action button disabled while it is null.
     */
    private InstrumentPackage instrumentPackage = null;
    /**
     * Holds the last approved multi-selection from the data chooser. The list model is rebuilt
     * from it.
     */
    private File[] dataFiles;
    private File calFile;
    /**
     * Replaced on each process click. Workers capture the handle that was current when they
     * started, so a later click cannot make them finish the wrong one.
     */
    private ProgressHandle progHandle;
    /**
     * Total of the data file byte sizes for the run. For example, files of 1000 and 3000 bytes
     * give 4000.
     */
    private int progTotal = 0;
    /**
     * Sum of the byte counts reported through incFileProgress, updated only on the event thread.
     */
    private int progCount = 0;
    /**
     * Counts the files of the current process profile batch that have not yet ended.
     */
    private AtomicInteger pendingFiles = new AtomicInteger();
    /**
     * Last loaded parameters. getLoadParams keeps and re-saves these values when loading from the
     * file fails.
     */
    private Parameters params = new Parameters();
    /**
     * Parent directory of the last instrument package that was read, saved by saveLocalDirs.
     */
    private String instrPkgDir;
    /**
     * Name of the chosen package file. ProfileUtils.getNewParamsFile derives the default
     * parameters file name from it.
     */
    private String XMLFileName;
    /**
     * Parent directory of the last file in the data selection, saved by saveLocalDirs.
     */
    private String dataDir;
    private JButton calFileButton;
    private JFileChooser chooserCalFile;
    private JFileChooser chooserDataFile;
    private JFileChooser chooserInstrPkg;
    private JButton dataFileButton;
    private JButton depthProfileButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JList listDataFiles;
    private JTextField packageTextField;
    private JButton plotProfileButton;
    private JButton profileParamsButton;
    private JTextField textCalFile;
    private JButton xmlFileButton;

    private ISUSProDashboardTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(ISUSProDashboardTopComponent.class, "CTL_ISUSProDashboardTopComponent"));
        setToolTipText(NbBundle.getMessage(ISUSProDashboardTopComponent.class, "HINT_ISUSProDashboardTopComponent"));
        setIcon(ImageUtilities.loadImage(ICON_PATH, true));
        // Runs last so that all three action buttons start disabled, because no inputs have been
        // chosen yet.
        validateInputs();
    }

    public static synchronized ISUSProDashboardTopComponent getDefault() {
        if (instance == null) {
            instance = new ISUSProDashboardTopComponent();
        }
        return instance;
    }

    /**
     * Prefers the component the window system registered under PREFERRED_ID. If there is none, or
     * it is of another type, it logs a warning and falls back to the singleton.
     */
    public static synchronized ISUSProDashboardTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot find ISUSProDashboard component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof ISUSProDashboardTopComponent) {
            return (ISUSProDashboardTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING, "There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system saves this component with the workspace, which is why writeReplace is
        // overridden.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Replaces this in object stream.
     *
     * @return the serializable helper that resolves to the default instance
     */
    @Override
    public Object writeReplace() {
        // Serializes a helper whose readResolve returns getDefault, so deserializing yields the
        // shared instance rather than a second window.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        chooserInstrPkg = new JFileChooser();
        chooserCalFile = new JFileChooser();
        chooserDataFile = new JFileChooser();
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        textCalFile = new JTextField();
        calFileButton = new JButton();
        jLabel2 = new JLabel();
        packageTextField = new JTextField();
        xmlFileButton = new JButton();
        jLabel3 = new JLabel();
        profileParamsButton = new JButton();
        jPanel2 = new JPanel();
        dataFileButton = new JButton();
        jScrollPane1 = new JScrollPane();
        listDataFiles = new JList<>();
        depthProfileButton = new JButton();
        jLabel4 = new JLabel();
        plotProfileButton = new JButton();
        jLabel5 = new JLabel();

        // Each start directory falls back to "." when no directory has been stored yet.
        chooserInstrPkg.setCurrentDirectory(getDefaultXMLDir());
        chooserInstrPkg.setFileFilter(new ExtensionFileFormat("XML", "Instrument package Files"));

        chooserCalFile.setCurrentDirectory(getDefaultCalDir());
        chooserCalFile.setFileFilter(new ExtensionFileFormat("CAL", "Calibration File"));

        // The data chooser accepts three extensions and allows multi-selection, which is why its
        // handler reads getSelectedFiles rather than a single file.
        chooserDataFile.setCurrentDirectory(getDefaultDataDir());
        Collection<String> extList = new ArrayList<>();
        extList.add("raw");
        extList.add("dat");
        extList.add("data");
        chooserDataFile.setFileFilter(new ExtensionFileFormat(extList, "Raw Data File"));
        chooserDataFile.setAutoscrolls(true);
        chooserDataFile.setEnabled(false);
        chooserDataFile.setMultiSelectionEnabled(true);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        Mnemonics.setLocalizedText(jLabel1, "Current Calibration File:");

        textCalFile.setEditable(false);

        Mnemonics.setLocalizedText(calFileButton, "Browse");
        calFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                calFileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel2, "Current Instrument Package:");

        packageTextField.setEditable(false);

        Mnemonics.setLocalizedText(xmlFileButton, "Browse");
        xmlFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                xmlFileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel3, "Processsing Parameters:");

        Mnemonics.setLocalizedText(profileParamsButton, "Edit...");
        profileParamsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                profileParamsButtonActionPerformed(evt);
            }
        });

        // Lays out the calibration and package rows, each a read-only field beside a Browse
        // button, above the parameters Edit row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false).add(jLabel1).add(jLabel2).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false).add(packageTextField, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE).add(textCalFile, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(xmlFileButton).add(calFileButton))).add(jPanel1Layout.createSequentialGroup().add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(profileParamsButton))).add(24, 24, 24)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(calFileButton).add(textCalFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel2).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(xmlFileButton).add(packageTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(profileParamsButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        Mnemonics.setLocalizedText(dataFileButton, "Select");
        dataFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dataFileButtonActionPerformed(evt);
            }
        });

        // Re-running validateInputs on every selection change keeps the process buttons matched to
        // how many files are selected.
        listDataFiles.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                listDataFilesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listDataFiles);

        // Stacks the Select button above the file list, which has a fixed preferred size of 306 by
        // 87.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING, false).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 306, GroupLayout.PREFERRED_SIZE).add(dataFileButton)).addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(dataFileButton).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The icon resource must be on the classpath, because ImageIcon throws when getResource
        // returns null.
        depthProfileButton.setIcon(new ImageIcon(getClass().getResource("/com/lorremex/isuspro/ui/images/ooo_calc.png"))); // NOI18N
        depthProfileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                depthProfileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel4, "Process Profile");

        plotProfileButton.setIcon(new ImageIcon(getClass().getResource("/com/lorremex/isuspro/ui/images/ooo_draw.png"))); // NOI18N
        plotProfileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                plotProfileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel5, "Process and Plot Single Profile");

        // Stacks the inputs panel, the data panel and the two action rows. The component itself
        // contains only jPanel3.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(depthProfileButton).addPreferredGap(LayoutStyle.RELATED).add(jLabel4, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)).add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)).add(jPanel3Layout.createSequentialGroup().add(plotProfileButton).addPreferredGap(LayoutStyle.RELATED).add(jLabel5))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(depthProfileButton).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(plotProfileButton).add(jLabel5)).addContainerGap(63, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void listDataFilesValueChanged(ListSelectionEvent evt) {
        validateInputs();
    }

    /**
     ** Processes and graphs a single, selected profile
     *
     * @param evt
     */
    private void plotProfileButtonActionPerformed(ActionEvent evt) {
        Object[] selections = listDataFiles.getSelectedValues();
        // The work runs only for exactly one selected file; any other count shows an information
        // message instead.
        if (selections.length == 1) {
            File dataFile = (File) listDataFiles.getSelectedValue();
            progHandle = ProgressHandleFactory.createHandle("Processing..");
            progCount = 0;
            // The progress total is the file's byte length, which matches the byte counts that
            // incFileProgress receives. For example, a 5000 byte file starts the handle at 5000
            // units.
            progTotal = (int) dataFile.length();
            progHandle.start(progTotal);
            // Needs calFile to be set, because getLoadParams reads its path; the button is enabled
            // only once a calibration file has been chosen.
            processAndGraph(dataFile, getLoadParams(), evt);
        } else {
            NotifyDescriptor d = new NotifyDescriptor.Message("Please select a single file for process and plot.", NotifyDescriptor.INFORMATION_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
        }
    }

    /**
     ** performs the processing and graphing of the output data
     *
     * @param dataFile The data file to process.
     * @param aParams The loaded user parameters.
     * @param event The click event.
     */
    public void processAndGraph(File dataFile, Parameters aParams, ActionEvent event) {
        // The output file name is derived from the data file by ProfileUtils, and an existing file
        // must be confirmed before it is overwritten.
        File oututFile = ProfileUtils.getOutputFileName(dataFile);
        boolean doProcessing = validateOututFile(oututFile);
        if (doProcessing) {
            // Captures the handle so this worker finishes the handle of its own run even if a
            // later click replaces progHandle.
            final ProgressHandle handle = progHandle;
            ProcessandGraphProfileAction action = new ProcessandGraphProfileAction(instrumentPackage, aParams, dataFile, oututFile, this);
            Runnable process = new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread. updateProgress sets the status bar text directly
                    // from here.
                    EventLog.instance().info(ProcessingLog.PR_INFO_503, ProcessingLog.ISUS_PROFILE_GUI_NODE, dataFile.getName());
                    updateProgress("Processing started for File: " + dataFile.getName());
                    try {
                        // The wait cursor is set through invokeLater because Swing components must
                        // only be changed on the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();
                                mainWin.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                mainWin.getGlassPane().setVisible(true);
                            }
                        });
                        // The action runs synchronously on this worker and was given this
                        // component as its listener, so fileComplete and incFileProgress are
                        // called back while it runs.
                        action.actionPerformed(event);
                        // Directories are remembered only when the action returns without
                        // throwing.
                        saveLocalDirs();
                    } catch (Exception ex) {
                        EventLog.instance().error(ProcessingLog.PR_ERROR_1305, ProcessingLog.ISUS_PROFILE_GUI_NODE, dataFile.getName(), ex);
                    } finally {
                        // Runs on success and on failure alike, so the cursor is always restored
                        // and the handle always ends.
                        finishProcessing(handle);
                    }
                }
            };
            new Thread(process).start();
        } else {
            // The user declined the overwrite, so the handle started by the caller is ended
            // without any work.
            progHandle.finish();
        }
    }

    /**
     * Replaces the whole list with the new selection. Cancelling the chooser leaves the old files
     * and list in place.
     */
    private void dataFileButtonActionPerformed(ActionEvent evt) {
        chooserDataFile.setDialogTitle("Select Data Files");
        int returnValue = chooserDataFile.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            dataFiles = chooserDataFile.getSelectedFiles();
            DefaultListModel model = new DefaultListModel<>();
            for (File f : dataFiles) {
                model.addElement(f);
                // After the loop dataDir holds the parent of the last file in the array.
                dataDir = f.getParent();
            }
            // Installing a new model clears the list selection, so validateInputs disables both
            // process buttons until the user selects files.
            listDataFiles.setModel(model);
            EventLog.instance().warn(ProcessingLog.PR_INFO_506, ProcessingLog.ISUS_PROFILE_GUI_NODE);
            validateInputs();
        }
    }

    /**
     * The text field is set before parsing, so it shows the new path even if reading fails. In
     * that case instrumentPackage keeps its earlier value.
     */
    private void xmlFileButtonActionPerformed(ActionEvent evt) {
        chooserInstrPkg.setDialogTitle("Select Instrument Package File");
        int returnValue = chooserInstrPkg.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File instrPkgFile = chooserInstrPkg.getSelectedFile();
            packageTextField.setText(instrPkgFile.getPath());
            try {
                instrumentPackage = ProSoft.readInstrumentPackageXML(instrPkgFile);
                instrPkgDir = instrPkgFile.getParent();
                XMLFileName = instrPkgFile.getName();
                // Stores a parameters file location derived from the new XMLFileName, so later
                // parameter loads follow the chosen package.
                storePrefFile(XMLFileName);

                EventLog.instance().info(ProcessingLog.PR_INFO_505, ProcessingLog.ISUS_PROFILE_GUI_NODE, instrPkgFile.getName());
                validateInputs();
            } catch (ProsoftException ex) {
                // The exception supplies its own log message key and arguments.
                EventLog.instance().error(ex.getLogMessage(), ProcessingLog.ISUS_PROFILE_GUI_NODE, ex.getArgs());
            }
        }
    }

    private void calFileButtonActionPerformed(ActionEvent evt) {
        chooserCalFile.setDialogTitle("Select Calibration Files");
        int returnValue = chooserCalFile.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            calFile = chooserCalFile.getSelectedFile();
            textCalFile.setText(calFile.getPath());
            EventLog.instance().info(ProcessingLog.PR_INFO_504, ProcessingLog.ISUS_PROFILE_GUI_NODE, calFile.getName());
            // Runs validateInputs, which also requires calFile to be an existing regular file.
            validateInputs();
        }
    }

    /**
     ** Processes the selected data file(s) as depth profile(s).
     *
     * @param evt click event.
     */
    private void depthProfileButtonActionPerformed(ActionEvent evt) {
        // Parameters are loaded once per click and shared by every file in the run.
        Parameters loadParams = getLoadParams();
        progHandle = ProgressHandleFactory.createHandle("Processing...");
        progCount = 0;
        // The count starts at 1 as a guard held by this method. Each accepted file adds 1 before
        // its thread starts, and the decrement below removes the guard. Workers that end while
        // later overwrite prompts are still open therefore cannot reach zero early. With three
        // accepted files the count goes from 1 to 4, and the last thread to end takes it to 0. A
        // fresh counter per click keeps older workers on the counter they captured.
        pendingFiles = new AtomicInteger(1);

        Object[] selections = listDataFiles.getSelectedValues();
        if (selections.length == 1) {
            File dataFile = (File) listDataFiles.getSelectedValue();
            //setting the initial total progress value to the data file byte size
            progTotal = (int) dataFile.length();
            progHandle.start(progTotal);
            processFile(evt, loadParams, dataFile);
        } else {
            //setting the initial total progress value to the sum of the data file byte size
            progTotal = 0;
            for (Object file : selections) {
                File dataFile = (File) file;
                // Sums the sizes of all selected files; for example 1000 and 3000 bytes start the
                // handle at 4000 units.
                progTotal += (int) dataFile.length();
            }
            progHandle.start(progTotal);
            // processFile may open a modal overwrite prompt on this event thread for each file, so
            // threads start one after another as the prompts are answered.
            for (Object file : selections) {
                File dataFile = (File) file;
                processFile(evt, loadParams, dataFile);
            }
        }
        // If every overwrite was declined, no worker holds the counter, so it drops from 1 to 0
        // here and this method ends the run itself.
        if (pendingFiles.decrementAndGet() == 0) {
            finishProcessing(progHandle);
        }
    }

    /**
     * Finishes the handle on the calling thread, which may be a worker. The glass pane reset is
     * queued on the event thread. This runs once per batch for depth processing and once per file
     * for process and plot.
     */
    private void finishProcessing(ProgressHandle handle) {
        handle.finish();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();
                mainWin.getGlassPane().setCursor(Cursor.getDefaultCursor());
                mainWin.getGlassPane().setVisible(false);
            }
        });
    }

    /**
     ** Lets the user edit the processing parameters.
     *
     * @param evt click event.
     */
    private void profileParamsButtonActionPerformed(ActionEvent evt) {
        // Loads parameters from the file at getDefaultPrefFile. If that throws, it replaces params
        // with defaults and writes them out so that the file exists next time. The loader is kept
        // for saving the edited values.
        ParametersLoader paramLoader = null;
        try {
            paramLoader = new ParametersLoader(new File(getDefaultPrefFile()));
            params = paramLoader.getParameters();
        } catch (ProsoftException ex) {
            EventLog.instance().info(ProcessingLog.PR_INFO_507, ProcessingLog.ISUS_PROFILE_GUI_NODE);
            params = new Parameters();
            paramLoader = new ParametersLoader();
            savePrefFile(paramLoader, params);
        }
        //required for sensors validation
        List<String> allSensors = ProfileUtils.getAllSensors(instrumentPackage);
        boolean result = ProfileUtils.validateRequiredSensors(allSensors);
        if (result) {
            ProfilingParameters processPanel = new ProfilingParameters(params, allSensors);
            DialogDescriptor dd = new DialogDescriptor(processPanel, "Processing Parameters");
            Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
            dialog.setResizable(false);
            dialog.setVisible(true);
            dialog.toFront();
            // Only OK writes the panel's values to the parameters file; cancel or close discards
            // the edits. The params field itself is not changed here, and the next getLoadParams
            // reads the saved file.
            if (dd.getValue().equals(DialogDescriptor.OK_OPTION)) {
                savePrefFile(paramLoader, processPanel.getCurrentValues());
            }
        } else {
            EventLog.instance().warn(ProcessingLog.PR_WARN_553, ProcessingLog.ISUS_PROFILE_GUI_NODE);
        }
    }

    /**
     * Stores the parameters file location that ProfileUtils derives from the current XMLFileName
     * under PARAMS_FILE_LOCATION.
     */
    public void storePrefFile(String fullPath) {
        Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).put(PARAMS_FILE_LOCATION, ProfileUtils.getNewParamsFile(XMLFileName));
    }

    public String getDefaultPrefFile() {
        // Returns the stored location if there is one, otherwise the name derived from the current
        // XMLFileName.
        return Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).get(PARAMS_FILE_LOCATION, ProfileUtils.getNewParamsFile(XMLFileName));
    }

    @Override
    public void setErrorOccured(boolean b) {
    }

    @Override
    public boolean hadError() {
        return false;
    }

    /**
     ** Enables the action buttons only when an instrument package with the
     * required sensors, a calibration file and data files have been chosen.
     */
    private void validateInputs() {
        // Example: with a package, a calibration file and three loaded data files of which two are
        // selected, the parameters and depth buttons are enabled and plot stays disabled. A
        // package whose sensors fail validation disables all three buttons.
        if (instrumentPackage != null && (calFile != null && calFile.isFile()) && (dataFiles != null && dataFiles.length != 0)) {
            List<String> allSensors = ProfileUtils.getAllSensors(instrumentPackage);
            boolean result = ProfileUtils.validateRequiredSensors(allSensors);
            if (result) {
                Object selection[] = listDataFiles.getSelectedValues();
                profileParamsButton.setEnabled(true);
                if (selection.length > 0) {
                    depthProfileButton.setEnabled(true);
                } else {
                    depthProfileButton.setEnabled(false);
                }

                if (selection.length == 1) {
                    plotProfileButton.setEnabled(true);
                } else {
                    plotProfileButton.setEnabled(false);
                }
            } else {
                profileParamsButton.setEnabled(false);
                depthProfileButton.setEnabled(false);
                plotProfileButton.setEnabled(false);
            }
        } else {
            depthProfileButton.setEnabled(false);
            profileParamsButton.setEnabled(false);
            plotProfileButton.setEnabled(false);
        }
    }

    /**
     ** Keep track of the last chosen diectories between different UI sessions.
     */
    private void saveLocalDirs() {
        // Called from worker threads after each action that succeeds. Preferences.put throws
        // NullPointerException for a null value, so calFile, instrPkgDir and dataDir must all be
        // set. If one is not, the worker's catch logs the failure as a processing error.
        Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).put(CAL_FILE_DIR, calFile.getParent());
        Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).put(XML_FILE_DIR, instrPkgDir);
        Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).put(RAW_FILE_DIR, dataDir);
    }

    private File getDefaultDir(String key) {
        // An empty stored value means no directory has been saved yet, and "." resolves against
        // the working directory.
        String dir = Preferences.userNodeForPackage(ISUSProDashboardTopComponent.class).get(key, "");
        if (dir.equals("")) {
            return new File(".");
        }
        return new File(dir);
    }

    private File getDefaultCalDir() {
        return getDefaultDir(CAL_FILE_DIR);
    }

    private File getDefaultXMLDir() {
        return getDefaultDir(XML_FILE_DIR);
    }

    private File getDefaultDataDir() {
        return getDefaultDir(RAW_FILE_DIR);
    }

    /**
     ** Loads the processing parameters.
     *
     * @return the Parameters to be used
     */
    private Parameters getLoadParams() {
        // If loading fails, params keeps whatever it last held, which starts as new Parameters(),
        // and those values are written to the parameters file.
        ParametersLoader paramLoader = null;
        try {
            paramLoader = new ParametersLoader(new File(getDefaultPrefFile()));
            params = paramLoader.getParameters();
        } catch (ProsoftException ex) {
            EventLog.instance().info(ProcessingLog.PR_INFO_507, ProcessingLog.ISUS_PROFILE_GUI_NODE);
            paramLoader = new ParametersLoader();
            savePrefFile(paramLoader, params);
        }
        //saving the correct Cal file
        params.setIsusCalibrationFile(this.calFile.getAbsolutePath());
        return params;
    }

    /**
     ** Serializes the Parameters and stores them in a file.
     *
     * @param paramLoader the ParametersLoader.
     * @param param the Parameters to save.
     */
    private void savePrefFile(ParametersLoader paramLoader, Parameters param) {
        // Writes the parameters to the current location and then re-stores the location key. An
        // IOException is only logged as a warning, and the caller carries on.
        try {
            paramLoader.saveProperties(param, new File(getDefaultPrefFile()));
            storePrefFile(getDefaultPrefFile());
        } catch (IOException ex) {
            EventLog.instance().warn(ProcessingLog.PR_WARN_554, ProcessingLog.ISUS_PROFILE_GUI_NODE);
        }
    }

    /**
     ** If the ouput file already exsits, it asks the user if they would like to
     * overwrite it.
     *
     * @param oututFile the output file.
     * @return true if processing may go ahead (the file does not exist or the
     * user agreed to overwrite it), false otherwise
     */
    private boolean validateOututFile(File oututFile) {
        // Shows a modal Yes/No prompt on the calling thread, which is the event thread for both
        // button handlers. Closing the prompt returns neither option, which counts as a refusal.
        if (oututFile.exists()) {
            NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation("Are you sure you want to overwrite \n" + oututFile.getName(), "File Exists", JOptionPane.YES_NO_OPTION);
            nd.setOptions(new Object[]{
                        NotifyDescriptor.YES_OPTION,
                        NotifyDescriptor.NO_OPTION
                    });
            Object ret = DialogDisplayer.getDefault().notify(nd);
            return ret.equals(NotifyDescriptor.YES_OPTION);
        }
        return true;
    }

    /**
     ** Processes the data file in a background thread after notifying the
     * acquisition controller that processing has started.
     *
     * @param event The click event.
     * @param aParams The loaded user parameters.
     * @param dataFile The data file to process.
     */
    private void processFile(ActionEvent event, Parameters aParams, File dataFile) {
        // The controller is notified inside the worker, just before the start is logged.
        final AcquisitionController acqController = AcquisitionController.getInstance();
        File outputFile = ProfileUtils.getOutputFileName(dataFile);
        boolean doProcessing = validateOututFile(outputFile);
        if (doProcessing) {
            final ProgressHandle handle = progHandle;
            // Captures this click's counter so that a later click replacing pendingFiles does not
            // affect this worker's bookkeeping.
            final AtomicInteger pending = pendingFiles;
            // Incremented before the thread starts, so the worker's decrement can never come
            // before its own increment.
            pending.incrementAndGet();
            ProcessDepthProfileAction action = new ProcessDepthProfileAction(instrumentPackage, aParams, dataFile, outputFile, this);
            Runnable process = new Runnable() {
                @Override
                public void run() {
                    acqController.fireStartProcessingEvent();
                    EventLog.instance().info(ProcessingLog.PR_INFO_503, ProcessingLog.ISUS_PROFILE_GUI_NODE, dataFile.getName());
                    updateProgress("Processing started for file: " + dataFile.getName());
                    try {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();
                                mainWin.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                mainWin.getGlassPane().setVisible(true);
                            }
                        });
                        action.actionPerformed(event);
                        saveLocalDirs();
                    } catch (Exception ex) {
                        EventLog.instance().error(ProcessingLog.PR_ERROR_1305, ProcessingLog.ISUS_PROFILE_GUI_NODE, dataFile.getName(), ex);
                    } finally {
                        // Only the last worker of the batch to end, counting the caller's guard,
                        // finishes the handle and restores the cursor.
                        if (pending.decrementAndGet() == 0) {
                            finishProcessing(handle);
                        }
                    }
                }
            };
            // One thread per file, so the files of a batch are processed at the same time.
            new Thread(process).start();
        }
    }

    /**
     * Serialized stand-in that resolves to the default instance.
     */
    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            // Deserialization resolves to the shared instance created or returned by getDefault.
            return ISUSProDashboardTopComponent.getDefault();
        }
    }

    @Override
    public void fileComplete(String fileName) {
        // May be called from a worker thread, so the status update is posted to the event thread.
        final String file = fileName;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateProgress("Processing completed for File:  " + file);
            }
        });
    }

    @Override
    public void updateProgress(String string) {
        // Called both from the event thread and directly from worker threads.
        StatusDisplayer.getDefault().setStatusText(string);
    }

    @Override
    public void incFileProgress(int byteCount) {
        // Accumulating on the event thread means progCount is only ever changed by one thread.
        // Counts past the total are not forwarded to the handle. For example, with a total of
        // 4000, reports of 3000 and then 1500 show 3000 and skip 4500.
        final int count = byteCount;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                progCount += count;
                if (progCount <= progTotal) {
                    progHandle.progress(progCount);
                }
            }
        });
    }
}

/*
 * Provides a NetBeans window that collects the inputs for nitrate processing and runs that
 * processing on a background thread. The inputs are a calibration file, an instrument package XML,
 * raw data files, a fitting wavelength range, a count threshold, a baseline order, a salt-water
 * flag and an optional temperature/salinity CSV. Most chooser handlers store their file, parse it,
 * call validateInputs to recompute which controls and the process button are enabled, and save the
 * last directory and fitting settings to this class's user Preferences node. The constructor reads
 * those Preferences back. The process button builds a GUINitrateProcessingAction from
 * getUpdatedParams and the shared tempService and salService, and processFiles then feeds each
 * selected file to that action away from the event thread.
 */
package com.lorremex.isus.common.ui.processing;

import com.lorremex.dacnet.dataProc.DECIMALHOUR;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.YYYYDDD;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.processing.AbsorbanceCalcMethod;
import com.lorremex.isus.processing.NitrateProcessingAction;
import com.lorremex.isus.processing.NitrateProcessingParams;
import com.lorremex.isus.processing.SimpleMeasurementService;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;
import com.lorremex.shared.ui.filefilter.RegularExpressionFileFilter;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.skife.csv.CSVReader;
import org.skife.csv.SimpleReader;

/**
 * Kept as a single instance: the constructor is private and reached only through getDefault, and
 * writeReplace together with ResolvableHelper makes deserialization hand back that same instance
 * rather than a copy.
 */
public final class NitrateProcessingTopComponent extends TopComponent {

    /**
     * findInstance looks the window up by this ID and preferredID returns it, so the two must stay
     * the same string.
     */
    private static final String PREFERRED_ID                    = "NitrateProcessingTopComponent"; //NOI18N
    /**
     * Created lazily by getDefault; both static accessors are synchronized, so two threads cannot
     * each build their own instance.
     */
    private static NitrateProcessingTopComponent        instance;
    /**
     * A single Preferences key shared by every chooser. Whichever chooser was approved last sets
     * the starting folder for all the others, and on the next construction it also sets the output
     * directory.
     */
    private static final String DEFAULT_DIR                     = "DEFAULT_DIR"; //NOI18N
    /**
     * Pattern that the first column of the temperature/salinity CSV must follow: a four-digit
     * year, month and day, then 24-hour hours, minutes and seconds, separated exactly as written.
     */
    private static final String GMT_FORMAT                      = "yyyy-MM-dd HH:mm:ss"; //NOI18N
    /**
     * The keys from here to IS_SALT_WATER hold the last fitting settings. saveLocalPrefs writes
     * them, and the constructor reads them back using the NitrateProcessingParams defaults when a
     * key is absent.
     */
    private static final String WL_MIN                          = "WL_MIN"; //NOI18N
    private static final String WL_MAX                          = "WL_MAX"; //NOI18N
    private static final String COUNTS_THRESHOLD                = "COUNTS_THRESHOLD"; //NOI18N
    private static final String BL_ORDER                        = "BL_ORDER"; //NOI18N
    private static final String IS_SALT_WATER                   = "IS_SALT_WATER"; //NOI18N
    /**
     * The three label texts below are the states that getTempSalintyStatus shows next to the
     * temperature/salinity offset field.
     */
    private static final String NO_DATA                         = "No Data"; //NOI18N
    private static final String DATA_LOADED                     = "Data Loaded"; //NOI18N
    private static final String NO_CAL_TEMP                     = "No Temperature"; //NOI18N
    /**
     * Simple sensor IDs that fixDateTimeSensorFitTypes searches for in a newly loaded instrument
     * package.
     */
    private static final String DATE_ID                         = "DATE"; //NOI18N
    private static final String TIME_ID                         = "TIME"; //NOI18N
    /**
     * One zone name is used both for parsing the CSV timestamps and for the date/time fit types,
     * so CSV rows and decoded sample times are compared in the same zone.
     */
    private static final String UTC_ID                          = "UTC"; //NOI18N

    /**
     * Set only when the XML chooser reads a package successfully, and set back to null when
     * reading fails.
     */
    private InstrumentPackage                                   instrumentPackage;
    /**
     * Replaced on every process click; processFiles copies it into a final local before starting
     * the worker, so each run finishes the handle it started.
     */
    private ProgressHandle                                      progHandle;
    /**
     * Parsed from calFile, or null when no file is chosen or parsing failed. A calibration
     * temperature of 0.0 is treated like no calibration and disables the temperature/salinity
     * correction.
     */
    private CalibrateBean                                       calBean;
    private ImageIcon                                           dataLoaded;
    private ImageIcon                                           noDataLoaded;
    /**
     * Fallback for every DEFAULT_DIR read. It is also used for outputDir when the stored directory
     * is missing or not writable.
     */
    String                                                      defaultDataDirPath;
    /**
     * Each handler reloads its directory field from DEFAULT_DIR before opening its chooser and
     * writes the chosen folder back afterwards, so these fields hold only the last value each
     * handler saw.
     */
    private String                                              calFileDir;
    private String                                              instrPkgDir;
    private String                                              tempSalDir;
    private String                                              rawDataDir;
    private String                                              proDataDir;
    /**
     * Every file from the last approved raw-file selection. The list shows all of them, but
     * processing uses only the list's current selection.
     */
    private File[]                                              dataFiles;
    private File                                                calFile;
    private File                                                instrPkgFile;
    private File                                                tempSalFile;
    /**
     * Destination handed to each processing action, and the starting folder of the output chooser.
     */
    private File                                                outputDir;
    private final DateFormat                                    dateTimeFormat; // yyyy-MM-dd HH:mm:ss 
    /**
     * Hold the temperature and salinity readings from the CSV. The same two objects are handed to
     * every processing action built here, and their emptiness drives getTempSalintyStatus.
     */
    private SimpleMeasurementService                            tempService;
    private SimpleMeasurementService                            salService;
    private JButton                                             buttonBatchProcess;
    private JButton                                             buttonBrowseTempSal;
    private JButton                                             buttonOutputDir;
    private JButton                                             calFileButton;
    /**
     * Chooses between processAndGraphFiles and batchProcessSelectedFiles, and its negation is
     * passed on as the batch flag. validateInputs turns it on for one selected file and off for
     * several.
     */
    private JCheckBox                                           checkGraph;
    private JCheckBox                                           checkSalt;
    /**
     * When selected, processFiles opens one combined output before looping over the files and
     * closes it afterwards. validateInputs unticks and disables it when only one file is selected.
     */
    private JCheckBox                                           checkSingleFile;
    /**
     * Enabled only when a calibration with a non-zero temperature is loaded. When it is both
     * enabled and selected, getMethod picks the correction method instead of SIMPLE.
     */
    private JCheckBox                                           checkTempSalintiy;
    private JFileChooser                                        chooserCalFile;
    private JFileChooser                                        chooserInstrPkg;
    private JFileChooser                                        chooserOutputDir;
    private JFileChooser                                        chooserRawFiles;
    private JFileChooser                                        chooserTempSalFile;
    private JComboBox                                           comboBaseLineOrder;
    private JButton                                             dataFileButton;
    private JPanel                                              inputPanel;
    private JLabel                                              jLabel1;
    private JLabel                                              jLabel13;
    private JLabel                                              jLabel16;
    private JLabel                                              jLabel2;
    private JLabel                                              jLabel3;
    private JLabel                                              jLabel34;
    private JLabel                                              jLabel35;
    private JLabel                                              jLabel36;
    private JLabel                                              jLabel6;
    private JLabel                                              jLabel8;
    private JPanel                                              jPanel1;
    private JPanel                                              jPanel2;
    private JScrollPane                                         jScrollPane1;
    private JScrollPane                                         jScrollPane2;
    private JLabel                                              labelLoaded;
    private JList                                               listRawDataFiles;
    private JPanel                                              outputPanel;
    private JTextField                                          packageTextField;
    private JPanel                                              tempSalPanel;
    private JTextField                                          textCalFile;
    private JTextField                                          textCountThreshold;
    private JTextField                                          textFittingRangeMax;
    private JTextField                                          textFittingRangeMin;
    /**
     * Time offset applied to both services before a CSV is read. The code reads its raw text as a
     * whole number, so the formatter's value is not used.
     */
    private JFormattedTextField                                 textOffset;
    private JTextField                                          textOutputDir;
    private JTextField                                          textTempSalFile;
    private JButton                                             xmlFileButton;

    /**
     * Order matters: initComponents must run first, because every widget used below is created
     * there. checkSalt's designer default, which is selected, becomes the fallback for the stored
     * salt-water flag.
     */
    private NitrateProcessingTopComponent() {

        // Filename patterns for raw data: upper-case .DAT and .RAW names plus the patterns of the
        // two FileType raw formats. The filter built from them is added alongside the chooser's
        // existing filters rather than replacing them.
        Collection<String> rawExtensions = new ArrayList<String>();
        rawExtensions.add(".*\\.DAT$"); //NOI18N
        rawExtensions.add(".*\\.RAW$"); //NOI18N
        rawExtensions.add(FileType.RAWBIN.getFilenameRegExp());
        rawExtensions.add(FileType.RAWASCII.getFilenameRegExp());

        initComponents();
        // The UTC zone makes the CSV timestamps, which carry no zone, parse as UTC instead of the
        // machine's local time.
        dateTimeFormat = new SimpleDateFormat(GMT_FORMAT);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone(UTC_ID));

        // file filters
        RegularExpressionFileFilter regFilter =
                new RegularExpressionFileFilter("Raw Data File", rawExtensions);//NOI18N
        chooserRawFiles.addChoosableFileFilter(regFilter);
        setName(NbBundle.getMessage(NitrateProcessingTopComponent.class, "CTL_NitrateProcessingTopComponent")); // NOI18N
        setToolTipText(NbBundle.getMessage(NitrateProcessingTopComponent.class, "HINT_NitrateProcessingTopComponent")); // NOI18N

        // load images
        dataLoaded = new ImageIcon(getClass().getResource(
                "/com/lorremex/shared/ui/icons/small/apps/button_ok.png"));   //NOI18N
        noDataLoaded = new ImageIcon(getClass().getResource(
                "/com/lorremex/shared/ui/icons/small/apps/button_cancel.png"));   //NOI18N

        // The temperature/salinity panel is shown only in advanced UI mode. Its controls still
        // exist when hidden, and validateInputs still enables and disables them.
        tempSalPanel.setVisible(SharedPreferences.getAdvancedUI());

        // salinity data initialization
        labelLoaded.setIcon(noDataLoaded);
        labelLoaded.setText(NO_DATA);

        // The stored DEFAULT_DIR becomes the output directory at startup, so the folder last used
        // by any chooser is proposed for output.
        defaultDataDirPath = NitratePreferences.getDefaultDataDirPref();
        // get default directory
        proDataDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);
        outputDir = new File(proDataDir);
        // If the stored folder was deleted or is read-only, output falls back to the default data
        // directory, which is itself not checked here.
        if (!outputDir.exists() || !outputDir.canWrite()) {
            outputDir = new File(defaultDataDirPath);
        }

        textOutputDir.setText(outputDir.getAbsolutePath());

        // get previously used settings
        Double minWL = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).getDouble(WL_MIN, NitrateProcessingParams.MIN_WL);
        Double maxWL = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).getDouble(WL_MAX, NitrateProcessingParams.MAX_WL);
        Long counts = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).getLong(
                COUNTS_THRESHOLD, NitrateProcessingParams.COUNTS_THRESHOLD);
        String blOrder = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                BL_ORDER, NitrateProcessingParams.BASELINE_ORDER.toString());
        boolean isSalt = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).getBoolean(
                IS_SALT_WATER, checkSalt.isSelected());

        textFittingRangeMax.setText(maxWL.toString());
        textFittingRangeMin.setText(minWL.toString());
        textCountThreshold.setText(counts.toString());
        checkSalt.setSelected(isSalt);
        // A stored baseline name that getValue rejects is ignored. The combo then keeps the
        // selection its DefaultComboBoxModel gave it, which is the first item of
        // BaseLineOrder.getAll.
        try {
            comboBaseLineOrder.setSelectedItem(BaseLineOrder.getValue(blOrder));
        } catch (InvalidParamException ex) {
            // leave base line order as default
        }

        // Both services start empty, so the correction reports no data until a CSV is loaded.
        tempService = new SimpleMeasurementService("Temp");
        salService = new SimpleMeasurementService("Sal");
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link findInstance}.
     */
    public static synchronized NitrateProcessingTopComponent getDefault() {
        if (instance == null) {
            instance = new NitrateProcessingTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the NitrateProcessingTopComponent instance. Never call {@link getDefault} directly!
     */
    public static synchronized NitrateProcessingTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(NitrateProcessingTopComponent.class.getName()).warning(
                    "Cannot find NitrateProcessingTopComponent component. It will not be located properly in the window system."); //NOI18N
            return getDefault();
        }
        if (win instanceof NitrateProcessingTopComponent) {
            return (NitrateProcessingTopComponent) win;
        }
        Logger.getLogger(NitrateProcessingTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID + //NOI18N
                "' ID. That is a potential source of errors and unexpected behavior."); //NOI18N
        return getDefault();
    }

    /**
     * The loop toggles only direct JPanel children of this component and their immediate children;
     * components nested more deeply are not reached by it, which is why the list and the process
     * button are set explicitly below.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Component[] components = this.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof javax.swing.JPanel) {
                javax.swing.JPanel panel = (javax.swing.JPanel) components[i];
                Component[] pcomponents = panel.getComponents();
                for (int j = 0; j < pcomponents.length; j++) {
                    pcomponents[j].setEnabled(enabled);
                }
            }
        }

        // Clearing the selection fires listRawDataFilesValueChanged. With nothing selected, the
        // final validateInputs disables the process button on every path, so after this call
        // processing needs a fresh selection.
        listRawDataFiles.setEnabled(enabled);
        listRawDataFiles.clearSelection();

        if (checkTempSalintiy.isSelected() && this.getTempSalintyStatus()) {
            buttonBatchProcess.setEnabled(enabled);
        } else {
            buttonBatchProcess.setEnabled(enabled);
        }

        validateInputs();
    }

    /**
     * The window system always saves this component. On restore, writeReplace and ResolvableHelper
     * yield the singleton, and its settings come back from Preferences in the constructor.
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Returns true when the correction is not in use, or when both the temperature and the
     * salinity service hold data; false when the correction is checked but either one is empty. It
     * also updates the status label as a side effect. The "No Temperature" text set first is
     * overwritten by the data status only when the correction is checked and enabled.
     */
    private boolean getTempSalintyStatus() {


        // When called from validateInputs in this case, the checkbox has just been disabled, so
        // the next test returns true and the no-temperature text stays on the label.
        if (calBean == null || calBean.getCalTemp() == 0.0) {
            labelLoaded.setIcon(noDataLoaded);
            labelLoaded.setText(NO_CAL_TEMP);
        }

        if (this.checkTempSalintiy.isEnabled() == false || this.checkTempSalintiy.isSelected() == false) {
            return true;
        }

        // Both services are filled from the same CSV rows and emptied together on failure, so
        // normally both hold data or neither does.
        if (tempService.isEmpty() == false && salService.isEmpty() == false) {
            labelLoaded.setIcon(dataLoaded);
            labelLoaded.setText(DATA_LOADED);
            return true;
        } else {
            labelLoaded.setIcon(noDataLoaded);
            labelLoaded.setText(NO_DATA);
            return false;
        }
    }

    /**
     * replaces this in the object stream.
     */
    static final class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Returns the singleton instead of building a new object, so a deserialized window is the
         * same object that getDefault returns.
         */
        public Object readResolve() {
            return NitrateProcessingTopComponent.getDefault();
        }
    }

    @Override
    public Object writeReplace() {
        // Only an empty helper is written, so no form state is serialized; Preferences restore the
        // settings instead.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserInstrPkg = new JFileChooser();
        chooserRawFiles = new JFileChooser();
        chooserCalFile = new JFileChooser();
        chooserOutputDir = new JFileChooser();
        chooserTempSalFile = new JFileChooser();
        jScrollPane2 = new JScrollPane();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        textCalFile = new JTextField();
        calFileButton = new JButton();
        jLabel2 = new JLabel();
        packageTextField = new JTextField();
        xmlFileButton = new JButton();
        jLabel13 = new JLabel();
        textFittingRangeMin = new JTextField();
        textFittingRangeMax = new JTextField();
        jLabel16 = new JLabel();
        jLabel34 = new JLabel();
        jLabel35 = new JLabel();
        textCountThreshold = new JTextField();
        jLabel3 = new JLabel();
        checkSalt = new JCheckBox();
        jLabel36 = new JLabel();
        comboBaseLineOrder = new JComboBox();
        inputPanel = new JPanel();
        dataFileButton = new JButton();
        jScrollPane1 = new JScrollPane();
        listRawDataFiles = new JList();
        tempSalPanel = new JPanel();
        jLabel8 = new JLabel();
        labelLoaded = new JLabel();
        textOffset = new JFormattedTextField();
        checkTempSalintiy = new JCheckBox();
        textTempSalFile = new JTextField();
        buttonBrowseTempSal = new JButton();
        outputPanel = new JPanel();
        jLabel6 = new JLabel();
        buttonOutputDir = new JButton();
        textOutputDir = new JTextField();
        checkSingleFile = new JCheckBox();
        checkGraph = new JCheckBox();
        buttonBatchProcess = new JButton();

        // The XML and CAL filters narrow what the package and calibration choosers list by
        // default.
        chooserInstrPkg.setFileFilter(new ExtensionFileFormat("XML", "XML File"));

        // Multi-selection is required, because dataFileButtonActionPerformed reads
        // getSelectedFiles and lists every returned file.
        chooserRawFiles.setMultiSelectionEnabled(true);

        chooserCalFile.setFileFilter(new ExtensionFileFormat("CAL", "Calibration File"));

        // Directory-only mode guarantees that the selected file used as outputDir is a folder.
        chooserOutputDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        setAutoscrolls(true);

        jScrollPane2.setAutoscrolls(true);
        // A zero preferred size lets the scroll pane shrink with the window instead of forcing the
        // form's full height, so the panels scroll when space is short.
        jScrollPane2.setPreferredSize(new Dimension(0, 0));

        jPanel2.setAutoscrolls(true);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jPanel1.border.title"))); // NOI18N
        jPanel1.setAlignmentX(0.0F);
        jPanel1.setAutoscrolls(true);

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jLabel1.text")); // NOI18N

        // Path fields are read-only, so a path changes only through its chooser, which keeps the
        // text and the matching file field in step.
        textCalFile.setEditable(false);
        textCalFile.setPreferredSize(new Dimension(200, 20));

        Mnemonics.setLocalizedText(calFileButton, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.calFileButton.text")); // NOI18N
        calFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                calFileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jLabel2.text")); // NOI18N

        packageTextField.setEditable(false);
        packageTextField.setPreferredSize(new Dimension(200, 20));

        Mnemonics.setLocalizedText(xmlFileButton, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.xmlFileButton.text")); // NOI18N
        xmlFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xmlFileButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel13, "Include Range: "); // NOI18N

        // The range fields revalidate on every key release, so typing a non-number disables the
        // process button at once.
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

        Mnemonics.setLocalizedText(jLabel16, "->"); // NOI18N

        Mnemonics.setLocalizedText(jLabel34, "nm"); // NOI18N

        Mnemonics.setLocalizedText(jLabel35, "counts"); // NOI18N

        textCountThreshold.setText(NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.textCountThreshold.text")); // NOI18N
        // The threshold field revalidates only when Enter fires its action. Other edits take
        // effect at the next validateInputs call from any source.
        textCountThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textCountThresholdActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jLabel3.text")); // NOI18N

        // This designer default is the value the constructor uses when no salt-water flag has been
        // stored yet.
        checkSalt.setSelected(true);
        Mnemonics.setLocalizedText(checkSalt, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.checkSalt.text")); // NOI18N
        checkSalt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkSaltActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel36, "Baseline Order:"); // NOI18N

        // The combo items are BaseLineOrder values, which getUpdatedParams relies on when it casts
        // the selected item.
        comboBaseLineOrder.setModel(new DefaultComboBoxModel(BaseLineOrder.getAll().toArray()));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel2))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(packageTextField, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                            .addComponent(textCalFile, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(xmlFileButton)
                            .addComponent(calFileButton)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textFittingRangeMin, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel16)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textFittingRangeMax, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel34))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel36)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(comboBaseLineOrder, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textCountThreshold, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel35))
                            .addComponent(checkSalt))))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {textCountThreshold, textFittingRangeMax});

        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {calFileButton, xmlFileButton});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textCalFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(calFileButton))
                .addGap(9, 9, 9)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(packageTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(xmlFileButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jLabel16)
                    .addComponent(textFittingRangeMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel34)
                    .addComponent(textFittingRangeMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(textCountThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel35))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel36)
                    .addComponent(comboBaseLineOrder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkSalt)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.inputPanel.border.title"))); // NOI18N
        inputPanel.setAutoscrolls(true);

        Mnemonics.setLocalizedText(dataFileButton, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.dataFileButton.text")); // NOI18N
        dataFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataFileButtonActionPerformed(evt);
            }
        });

        listRawDataFiles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listRawDataFilesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listRawDataFiles);

        GroupLayout inputPanelLayout = new GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        inputPanelLayout.setHorizontalGroup(
            inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dataFileButton, GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
                .addContainerGap())
        );
        inputPanelLayout.setVerticalGroup(
            inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputPanelLayout.createSequentialGroup()
                .addComponent(dataFileButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tempSalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.tempSalPanel.border.title"))); // NOI18N
        tempSalPanel.setAutoscrolls(true);

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jLabel8.text")); // NOI18N

        Mnemonics.setLocalizedText(labelLoaded, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.labelLoaded.text")); // NOI18N

        // The "#0" pattern formats whole numbers for display. Reads elsewhere use the raw text and
        // parse it as a long.
        textOffset.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        textOffset.setText(NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.textOffset.text")); // NOI18N

        Mnemonics.setLocalizedText(checkTempSalintiy, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.checkTempSalintiy.text")); // NOI18N
        checkTempSalintiy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkTempSalintiyActionPerformed(evt);
            }
        });

        textTempSalFile.setEditable(false);
        textTempSalFile.setPreferredSize(new Dimension(200, 20));

        Mnemonics.setLocalizedText(buttonBrowseTempSal, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.buttonBrowseTempSal.text")); // NOI18N
        buttonBrowseTempSal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonBrowseTempSalActionPerformed(evt);
            }
        });

        GroupLayout tempSalPanelLayout = new GroupLayout(tempSalPanel);
        tempSalPanel.setLayout(tempSalPanelLayout);
        tempSalPanelLayout.setHorizontalGroup(
            tempSalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tempSalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tempSalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(tempSalPanelLayout.createSequentialGroup()
                        .addComponent(checkTempSalintiy)
                        .addGap(45, 45, 45))
                    .addGroup(GroupLayout.Alignment.TRAILING, tempSalPanelLayout.createSequentialGroup()
                        .addComponent(labelLoaded, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textOffset, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(tempSalPanelLayout.createSequentialGroup()
                        .addComponent(textTempSalFile, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                        .addGap(12, 12, 12)
                        .addComponent(buttonBrowseTempSal)
                        .addContainerGap())))
        );
        tempSalPanelLayout.setVerticalGroup(
            tempSalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tempSalPanelLayout.createSequentialGroup()
                .addComponent(checkTempSalintiy)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tempSalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textTempSalFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonBrowseTempSal))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(tempSalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLoaded)
                    .addComponent(textOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addContainerGap())
        );

        outputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.outputPanel.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.jLabel6.text")); // NOI18N

        Mnemonics.setLocalizedText(buttonOutputDir, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.buttonOutputDir.text")); // NOI18N
        buttonOutputDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonOutputDirActionPerformed(evt);
            }
        });

        textOutputDir.setEditable(false);
        textOutputDir.setPreferredSize(new Dimension(200, 20));

        // Selected by default, so several files go to one combined output unless the user unticks
        // it.
        checkSingleFile.setSelected(true);
        Mnemonics.setLocalizedText(checkSingleFile, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.checkSingleFile.text")); // NOI18N

        Mnemonics.setLocalizedText(checkGraph, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.checkGraph.text")); // NOI18N

        GroupLayout outputPanelLayout = new GroupLayout(outputPanel);
        outputPanel.setLayout(outputPanelLayout);
        outputPanelLayout.setHorizontalGroup(
            outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addGroup(GroupLayout.Alignment.TRAILING, outputPanelLayout.createSequentialGroup()
                        .addGroup(outputPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, outputPanelLayout.createSequentialGroup()
                                .addComponent(checkSingleFile)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 64, Short.MAX_VALUE)
                                .addComponent(checkGraph))
                            .addComponent(textOutputDir, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonOutputDir)))
                .addContainerGap())
        );
        outputPanelLayout.setVerticalGroup(
            outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, outputPanelLayout.createSequentialGroup()
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(outputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textOutputDir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonOutputDir))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(outputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkSingleFile)
                    .addComponent(checkGraph)))
        );

        buttonBatchProcess.setIcon(new ImageIcon(getClass().getResource("/com/lorremex/isus/common/ui/processing/images/ooo_calc.png"))); // NOI18N
        Mnemonics.setLocalizedText(buttonBatchProcess, NbBundle.getMessage(NitrateProcessingTopComponent.class, "NitrateProcessingTopComponent.buttonBatchProcess.text")); // NOI18N
        // The button starts disabled; only validateInputs and the error path of
        // batchProcessSelectedFiles turn it on.
        buttonBatchProcess.setEnabled(false);
        buttonBatchProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonBatchProcessActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(outputPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(tempSalPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(inputPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(buttonBatchProcess)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tempSalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonBatchProcess)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        jScrollPane2.setViewportView(jPanel2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens in the shared last directory. On approval it parses the file, then revalidates,
     * because validateInputs reads the calibration temperature from calBean.
     */
    private void calFileButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_calFileButtonActionPerformed

        calFileDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);

        chooserCalFile.setDialogTitle("Select Calibration Files");
        chooserCalFile.setCurrentDirectory(new File(calFileDir));
        int returnValue = chooserCalFile.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            calFile = chooserCalFile.getSelectedFile();
            calFileDir = calFile.getParent();
            textCalFile.setText(calFile.getPath());
            try {
                // If parsing fails, calFile and calBean are cleared so validateInputs keeps
                // processing disabled, but the text field still shows the rejected path and the
                // folder is still saved.
                calBean = new CalFileParser(calFile, true).getCalibrationBean();
            } catch (com.lorremex.shared.util.SharedCoreException ex) {
                calFile = null;
                calBean = null;
                StateController.getInstance().getErrorHandler().handleError(ex);
            }
            validateInputs();
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).put(DEFAULT_DIR, calFileDir);
            saveLocalPrefs();
        }
    }//GEN-LAST:event_calFileButtonActionPerformed

    /**
     * Sets the zone to UTC on every DATE sensor with a YYYYDDD fit type and every TIME sensor with
     * a DECIMALHOUR fit type. Decoded sample times then share a zone with the CSV timestamps read
     * through dateTimeFormat. Other fit types are left unchanged.
     */
    private void fixDateTimeSensorFitTypes(InstrumentPackage instrumentPkg) {
        Collection<Sensor> sensorList = instrumentPkg.getSensorsBySimpleId(DATE_ID, true);
        for (Sensor sensor : sensorList) {
            FitType fitType = sensor.getFitType();
            if (fitType != null && fitType instanceof YYYYDDD) {
                ((YYYYDDD) fitType).setTimeZone(UTC_ID);
            }
        }
        sensorList = instrumentPkg.getSensorsBySimpleId(TIME_ID, true);
        for (Sensor sensor : sensorList) {
            FitType fitType = sensor.getFitType();
            if (fitType != null && fitType instanceof DECIMALHOUR) {
                ((DECIMALHOUR) fitType).setTimeZone(UTC_ID);
            }
        }
    }

    /**
     * Reads the package, fixes its date and time zones, then revalidates. Directory and settings
     * are saved only when reading succeeds.
     */
    private void xmlFileButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_xmlFileButtonActionPerformed

        instrPkgDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);

        chooserInstrPkg.setDialogTitle("Select Instrument Package File");
        chooserInstrPkg.setCurrentDirectory(new File(instrPkgDir));
        int returnValue = chooserInstrPkg.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            instrPkgFile = chooserInstrPkg.getSelectedFile();
            instrPkgDir = instrPkgFile.getParent();
            packageTextField.setText(instrPkgFile.getPath());

            try {
                InstrumentPkgConfig pkgConfig = InstrumentPkgConfig.getInstance();
                instrumentPackage = pkgConfig.readPackageFile(instrPkgFile, true);
                fixDateTimeSensorFitTypes(instrumentPackage);
                validateInputs();
                Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).put(
                        DEFAULT_DIR, instrPkgDir);
                saveLocalPrefs();
            } catch (SharedCoreException ex) {
                // On failure the path is logged, and both the file and the package are cleared so
                // validation fails. The text field keeps showing the path.
                EventLog.instance().error(LogMessage.M6699,
                        ISUSLogMessage.ISUS_COMMON_GUI_NODE, new Object[]{instrPkgFile.getAbsolutePath()}, ex);
                instrPkgFile = null;
                instrumentPackage = null;
                validateInputs();
            }
        }
    }//GEN-LAST:event_xmlFileButtonActionPerformed

    /**
     * Replaces the whole list with the new selection and selects every entry, so all chosen files
     * are processed unless the user deselects some.
     */
    private void dataFileButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dataFileButtonActionPerformed
        rawDataDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);

        chooserRawFiles.setDialogTitle("Select Data Files");
        chooserRawFiles.setCurrentDirectory(new File(rawDataDir));
        int returnValue = chooserRawFiles.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // The folder comes from the chooser's current directory rather than a file's parent,
            // which is the folder all selected files were picked from.
            rawDataDir = chooserRawFiles.getCurrentDirectory().getPath();
            dataFiles = chooserRawFiles.getSelectedFiles();

            DefaultListModel model = new DefaultListModel();
            listRawDataFiles.setModel(model);
            // Each index equals its position, so three files give {0, 1, 2} and every entry is
            // selected. setSelectedIndices fires selection events that already run validateInputs
            // before the explicit call below.
            int[] indicies = new int[dataFiles.length];
            int index = 0;
            for (File file : dataFiles) {
                indicies[index] = index;
                index++;
                model.addElement(file);

            }
            listRawDataFiles.setSelectedIndices(indicies);
            listRawDataFiles.repaint();
            validateInputs();
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).put(
                    DEFAULT_DIR, rawDataDir);
            saveLocalPrefs();
        }
    }//GEN-LAST:event_dataFileButtonActionPerformed

    private void listRawDataFilesValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_listRawDataFilesValueChanged
        validateInputs();
    }//GEN-LAST:event_listRawDataFilesValueChanged

    /**
     * Both paths build the same action. The batch path also disables the button first and
     * re-enables it only if setup fails, while the graph path leaves the button alone.
     */
    private void buttonBatchProcessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonBatchProcessActionPerformed
        if (checkGraph.isSelected()) {
            processAndGraphFiles(evt);
        } else {
            batchProcessSelectedFiles(evt);
        }
    }//GEN-LAST:event_buttonBatchProcessActionPerformed

    private void textFittingRangeMinKeyReleased(KeyEvent evt) {//GEN-FIRST:event_textFittingRangeMinKeyReleased
        validateInputs();
    }//GEN-LAST:event_textFittingRangeMinKeyReleased

    private void textFittingRangeMaxKeyReleased(KeyEvent evt) {//GEN-FIRST:event_textFittingRangeMaxKeyReleased
        validateInputs();
    }//GEN-LAST:event_textFittingRangeMaxKeyReleased

    private void buttonOutputDirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonOutputDirActionPerformed
        // proDataDir is reloaded from preferences, but the chooser opens at outputDir. No
        // revalidation follows, because the output folder is not among the checked inputs.
        proDataDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);

        chooserOutputDir.setDialogTitle("Select Output Directory");
        chooserOutputDir.setCurrentDirectory(outputDir);
        int returnValue = chooserOutputDir.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            outputDir = chooserOutputDir.getSelectedFile();
            proDataDir = outputDir.getPath();
            textOutputDir.setText(outputDir.getPath());
            Preferences.userNodeForPackage(
                    NitrateProcessingTopComponent.class).put(DEFAULT_DIR,
                    proDataDir);
            saveLocalPrefs();
        }
    }//GEN-LAST:event_buttonOutputDirActionPerformed

    private void textCountThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textCountThresholdActionPerformed
        validateInputs();
    }//GEN-LAST:event_textCountThresholdActionPerformed

    private void checkSaltActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSaltActionPerformed
    }//GEN-LAST:event_checkSaltActionPerformed

    /**
     * Loads CSV rows of timestamp, temperature and salinity into the two services, after applying
     * the offset. Any failure leaves both services empty, which makes getTempSalintyStatus report
     * no data.
     */
    private void buttonBrowseTempSalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonBrowseTempSalActionPerformed
        tempSalDir = Preferences.userNodeForPackage(
                NitrateProcessingTopComponent.class).get(
                DEFAULT_DIR, defaultDataDirPath);

        chooserTempSalFile.setDialogTitle("Select CSV File with Temp Salinity Values");
        chooserTempSalFile.setCurrentDirectory(new File(tempSalDir));
        int returnValue = chooserTempSalFile.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            tempSalFile = chooserTempSalFile.getSelectedFile();
            tempSalDir = tempSalFile.getParent();
            textTempSalFile.setText(tempSalFile.getPath());

            String offsetString = textOffset.getText().trim();
            // The offset field's text must be a whole number, and it is read raw rather than
            // through the formatter's value. For example, "30" gives 30 and "-5" gives -5, but
            // "1.5" or an empty field clears both services before anything is read.
            long timeOffset;
            try {
                timeOffset = new Long(offsetString).longValue();
            } catch (NumberFormatException ex) {
                tempService.reset();
                salService.reset();
                validateInputs();
                return;
            }
            // The offset goes to both services, and both are then emptied so rows from an earlier
            // CSV do not mix with this file's rows.
            tempService.setOffset(timeOffset);
            salService.setOffset(timeOffset);
            tempService.reset();
            salService.reset();

            // The whole file is parsed into rows of string fields before anything is added to the
            // services.
            CSVReader reader = new SimpleReader();
            try {
                List<String[]> tsDataLines = reader.parse(tempSalFile);
                // An empty file leaves both services empty, so the label shows no data and, with
                // the correction selected, processing stays disabled.
                if(tsDataLines.isEmpty()) {
                    tempService.reset();
                    salService.reset();
                }
                // Each row needs at least three fields: time, temperature, salinity. A row ending
                // "..., 12.5, 35.1" adds 12.5 to tempService and 35.1 to salService at the same
                // timestamp. A header row fails the date parse.
                for (int i = 0; i < tsDataLines.size(); i++) {
                    String[] line = tsDataLines.get(i);
                    // Parsed in UTC, the zone set on dateTimeFormat, matching the sensor
                    // times. Text after the seconds field is ignored by
                    // SimpleDateFormat.parse.
                    Date timestamp = this.dateTimeFormat.parse(line[0]);
                    tempService.addMeasurement(timestamp, new Double(line[1].trim()));
                    salService.addMeasurement(timestamp, new Double(line[2].trim()));
                }
            } catch (ParseException | IOException | NumberFormatException
                    | ArrayIndexOutOfBoundsException ex) {
                // Loading is all-or-nothing: one bad row also discards every row already added
                // from this file.
                tempService.reset();
                salService.reset();
            }
            // Revalidation refreshes the status label and the button. The folder is saved even
            // when the file was rejected.
            validateInputs();
            Preferences.userNodeForPackage(
                    NitrateProcessingTopComponent.class).put(
                    DEFAULT_DIR, tempSalDir);
            saveLocalPrefs();
            
        }
        
    }//GEN-LAST:event_buttonBrowseTempSalActionPerformed

    private void checkTempSalintiyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkTempSalintiyActionPerformed
        validateInputs();
    }//GEN-LAST:event_checkTempSalintiyActionPerformed
    /**
     * Returns the correction method only when the checkbox is both enabled (a non-zero calibration
     * temperature) and selected. A selected but disabled checkbox still gives SIMPLE.
     */
    private AbsorbanceCalcMethod getMethod() {
        if (checkTempSalintiy.isEnabled() && checkTempSalintiy.isSelected()) {
            return AbsorbanceCalcMethod.KEN_JOHNSON;
        }
        return AbsorbanceCalcMethod.SIMPLE;
    }

    /**
     * Recomputes all enablement from the current state and is called after every input change. The
     * temperature/salinity controls come first, then the status, then the process button, the
     * single-file option and the graph option according to the selection size.
     */
    private void validateInputs() {

        // A 0.0 calibration temperature counts as no temperature and disables the correction
        // controls. A tick already in the checkbox stays, but getMethod ignores it while the box
        // is disabled.
        if (calBean == null || calBean.getCalTemp() == 0.0) {
            checkTempSalintiy.setEnabled(false);
            buttonBrowseTempSal.setEnabled(false);
            textOffset.setEnabled(false);
        } else {
            checkTempSalintiy.setEnabled(true);
            // The browse button and the offset field follow the checkbox, so a CSV can be loaded
            // only while the correction is ticked.
            buttonBrowseTempSal.setEnabled(this.checkTempSalintiy.isSelected());
            textOffset.setEnabled(this.checkTempSalintiy.isSelected());
        }

        // Computed after the enablement step above, because getTempSalintyStatus reads whether the
        // checkbox is enabled.
        boolean tempSalStatus = getTempSalintyStatus();
        try {
            String offsetString = textOffset.getText().trim();
            Long.parseLong(offsetString);
        } catch (Exception e) {
            buttonBatchProcess.setEnabled(false);
        }

        // Requires a loaded package path, a calibration path that is an existing regular file, and
        // at least one data file. Handlers null these paths on parse failure, so a bad file also
        // fails this test.
        if (instrPkgFile == null || calFile == null || calFile.isFile() == false
                || dataFiles == null || dataFiles.length == 0) {
            buttonBatchProcess.setEnabled(false);
        } else {

            // null means a numeric field did not parse, for example a minimum of "abc". The
            // minimum is not compared with the maximum.
            NitrateProcessingParams params = this.getUpdatedParams();
            if (params != null) {
                Object[] selection = listRawDataFiles.getSelectedValues();
                if (selection.length < 1) {
                    buttonBatchProcess.setEnabled(false);
                    checkSingleFile.setEnabled(false);
                } else if (selection.length == 1) {
                    checkGraph.setSelected(true);
                    // The button follows tempSalStatus, so a ticked correction with no loaded CSV
                    // blocks processing until a valid CSV is read.
                    buttonBatchProcess.setEnabled(tempSalStatus);
                    checkSingleFile.setEnabled(false);
                    checkSingleFile.setSelected(false);
                } else {
                    checkGraph.setSelected(false);
                    buttonBatchProcess.setEnabled(tempSalStatus);
                    checkSingleFile.setEnabled(true);
                }
            } else {
                buttonBatchProcess.setEnabled(false);
            }
        }
    }

    /**
     * Saves only when every numeric field parses; otherwise nothing is stored, not even the salt
     * flag. Called after chooser approvals, so typed values are stored only then.
     */
    private void saveLocalPrefs() {
        NitrateProcessingParams params = this.getUpdatedParams();
        if (params != null) {
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).putDouble(WL_MIN, params.getMinWL());
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).putDouble(WL_MAX, params.getMaxWL());
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).putLong(COUNTS_THRESHOLD,
                    params.getCountsThreshold());
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).put(BL_ORDER,
                    params.getBaseLineOrder().toString());
            Preferences.userNodeForPackage(NitrateProcessingTopComponent.class).putBoolean(
                    IS_SALT_WATER, checkSalt.isSelected());
        }
    }

    /**
     * Builds a new params object on each call. For example, threshold "500", max "240" and min
     * "217" succeed, but "500.0" or an empty field makes a constructor throw and the method
     * returns null.
     */
    private NitrateProcessingParams getUpdatedParams() {
        NitrateProcessingParams params = new NitrateProcessingParams();

        params.setBaseLineOrder((BaseLineOrder) comboBaseLineOrder.getSelectedItem());
        try {
            params.setCountsThreshold(new Long(textCountThreshold.getText()));
            params.setMaxWL(new Double(textFittingRangeMax.getText()));
            params.setMinWL(new Double(textFittingRangeMin.getText()));
        } catch (Exception e) {
            return null;
        }
        return params;
    }

    /**
     * Called from the worker thread, so the status text is posted to the event thread.
     */
    private void updateProgress(final String string) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                StatusDisplayer.getDefault().setStatusText(string);
            }
        });
    }

    /**
     * Processes the list's current selection. The button is disabled before setup and re-enabled
     * here only when setup throws; after a successful start this method leaves it disabled.
     */
    private void batchProcessSelectedFiles(ActionEvent evt) {
        // gets the files selected by the user
        Object[] selectedFiles = listRawDataFiles.getSelectedValues();
        // enables progress window
        progHandle = ProgressHandleFactory.createHandle("Processing...");
        // disables gui

        buttonBatchProcess.setEnabled(false);
        NitrateProcessingParams processParams = getUpdatedParams();
        try {
            // A SharedCoreException from looking up the instrument or building the action is
            // passed to the shared error handler, and nothing starts.
            Instrument nitrateInstrument = ISUSUtils.getNitrateInstrument(instrumentPackage);
            boolean isISUS = ISUSUtils.isISUS(nitrateInstrument);
            // The batch flag given to the action is the same negated graph flag that processFiles
            // receives.
            NitrateProcessingAction action =
                    new GUINitrateProcessingAction(processParams, instrumentPackage, calBean,
                    outputDir, checkSalt.isSelected(), checkSingleFile.isSelected(), isISUS, !checkGraph.isSelected(),
                     tempService, salService, getMethod());
            processFiles(action, selectedFiles, evt, !checkGraph.isSelected());
        } catch (SharedCoreException ex) {
            StateController.getInstance().getErrorHandler().handleError(ex);
            buttonBatchProcess.setEnabled(true);
        }
    }

    /**
     * Same setup as batchProcessSelectedFiles, but the process button's state is not touched,
     * whether setup succeeds or fails.
     */
    private void processAndGraphFiles(ActionEvent evt) {
        // gets the files selected by the user
        Object[] selectedFiles = listRawDataFiles.getSelectedValues();
        // enables progress window
        progHandle = ProgressHandleFactory.createHandle("Processing..");

        NitrateProcessingParams processParams = getUpdatedParams();
        try {
            Instrument nitrateInstrument = ISUSUtils.getNitrateInstrument(instrumentPackage);
            boolean isISUS = ISUSUtils.isISUS(nitrateInstrument);
            NitrateProcessingAction action =
                    new GUINitrateProcessingAction(processParams, instrumentPackage, calBean,
                    outputDir, checkSalt.isSelected(), checkSingleFile.isSelected(), isISUS, !checkGraph.isSelected(),
                    tempService, salService, getMethod());
            processFiles(action, selectedFiles, evt, !checkGraph.isSelected());
        } catch (SharedCoreException ex) {
            StateController.getInstance().getErrorHandler().handleError(ex);
        }

    }

    /**
     * Runs the action over the selected files on a new thread. It fires the start event, starts
     * the progress handle, shows a wait cursor, processes each file in selection order, then
     * finishes the handle, closes any combined output, restores the cursor and fires the stop
     * event.
     */
    private void processFiles(final NitrateProcessingAction action, Object[] selectedFiles,
            final ActionEvent event, final boolean isBatch) {
        final AcquisitionController acqController = AcquisitionController.getInstance();
        // Captured in a final local so that a later click replacing progHandle does not change the
        // handle this run finishes.
        final ProgressHandle handle = progHandle;
        final File[] rawFiles = new File[selectedFiles.length];
        for (int i = 0; i < rawFiles.length; i++) {
            // The cast holds because dataFileButtonActionPerformed fills the list model only with
            // File objects.
            rawFiles[i] = (File) selectedFiles[i];
        }
        Runnable process = new Runnable() {

            @Override
            public void run() {
                acqController.fireStartProcessingEvent();
                handle.start();
                // show the glass pane with a wait cursor
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // Glass-pane changes are queued on the event thread because this code runs
                        // on the worker.
                        JFrame mainWin =
                                (JFrame) WindowManager.getDefault().getMainWindow();
                        mainWin.getGlassPane().setCursor(
                                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        mainWin.getGlassPane().setVisible(true);
                    }
                });
                // The combined output is opened with the full file array before any file is
                // processed.
                if (NitrateProcessingTopComponent.this.checkSingleFile.isSelected()) {
                    action.initSingleOutputFile(rawFiles);
                }
                // One shared action is used: each file is set on it, then actionPerformed runs,
                // strictly one file after another.
                for (File dataFile : rawFiles) {
                    updateProgress("Started Processing File: " + dataFile.getName());
                    action.setDataFile(dataFile);
                    action.actionPerformed(event);
                }
                EventLog.instance().debug("Updating progress handle: finish", //NOI18N
                        ISUSLogMessage.ISUS_COMMON_GUI_NODE);
                // The progress handle finishes before the combined output is closed.
                handle.finish();
                if (NitrateProcessingTopComponent.this.checkSingleFile.isSelected()) {
                    action.closeOutputFile();
                }
                // hide the glass pane and restore the default cursor
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        JFrame mainWin =
                                (JFrame) WindowManager.getDefault().getMainWindow();
                        mainWin.getGlassPane().setCursor(
                                Cursor.getDefaultCursor());
                        mainWin.getGlassPane().setVisible(false);
                    }
                });
                acqController.fireStopProcessingEvent();
            }
        };
        // A fresh thread keeps the event thread free to repaint and to run the queued cursor and
        // status tasks while files are processed.
        new Thread(process).start();
    }
}

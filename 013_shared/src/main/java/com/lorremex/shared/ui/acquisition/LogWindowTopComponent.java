/*
 * Provides a dockable Swing window for data logging: the user picks a log directory and file
 * prefix, can optionally set an automatic duration and repeat interval, and starts or stops
 * logging with one toggle button. A click on the toggle calls either startLogging or stopLogging,
 * and these hand actions to the shared StateController. When an automatic run is started, its
 * action is kept so that stopping can end that run directly. validateForm runs whenever the
 * duration or interval input changes and enables the toggle only in acquisition mode with a valid
 * duration. Callback methods show the frame count, elapsed time and current file name in read-only
 * fields, and the component is a singleton that the window system resolves back to itself when it
 * deserializes it.
 */
package com.lorremex.shared.ui.acquisition;

import com.lorremex.shared.DataViewer;
import com.lorremex.shared.listener.LogFileListener;
import com.lorremex.shared.ui.actions.simple.AutoLoggingAction;
import com.lorremex.shared.ui.actions.simple.StartLoggingAction;
import com.lorremex.shared.ui.actions.simple.StopLoggingAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.SharedPreferences;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Implements LogFileListener so the logging side can report progress into the status panel, and
 * TopComponent so the platform window system can open, dock and persist it.
 */
public final class LogWindowTopComponent extends TopComponent implements LogFileListener {

    /**
     * Window-system ID, shared by preferredID and the lookup in findInstance, so the two must
     * match for findInstance to find this component.
     */
    private static final String PREFERRED_ID = "LogWindowTopComponent";
    /**
     * Lazily created shared instance; only getDefault assigns it, and readResolve routes
     * deserialization through getDefault as well.
     */
    private static LogWindowTopComponent instance;
    private static final String TITLE = "Select Data Log Directory";
    /**
     * The pattern that parseFormattedTime uses to parse the auto fields and that logDuration uses
     * to format elapsed time, so both fields and the timer share one format.
     */
    private static final String TIME_PATTERN = "HH:mm:ss";
    private static final String START_LOG = "Start Log";
    private static final String STOP_LOG = "Stop Log";
    /**
     * Non-null only after startLogging has begun an automatic run; stopLogging checks it to decide
     * whether to stop that action or issue a plain stop action, and then clears it.
     */
    private AutoLoggingAction autologAction = null;
    /**
     * Created at the end of the constructor, after initComponents; parseFormattedTime needs it, so
     * that method must not run before the constructor finishes.
     */
    private SimpleDateFormat simpleTimeFormat;
    /**
     * The start and stop icons are swapped by updateLogDataButton to match the button's state.
     */
    private ImageIcon startIcon = new ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/forward.png"));
    private ImageIcon stopIcon = new ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/logout.png"));
    /**
     * Stays null until setLogDir runs; it is passed to the data viewer as the log directory and
     * used as the file chooser's starting directory.
     */
    private File logDir;
    // Variables declaration - do not modify
    private JButton buttonBrowse;
    private JCheckBox checkAutoDuration;
    private JCheckBox checkAutoInterval;
    private JFileChooser chooserLogDir;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel5;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JLabel logFileNameLabel;
    private JPanel loggingPanel;
    private JPanel setupPanel;
    private JPanel statusPanel;
    private JFormattedTextField textAutoDuration;
    private JFormattedTextField textAutoInterval;
    private JTextField textDuration;
    private JTextField textFileName;
    private JTextField textFrameCounter;
    private JTextField textLogDir;
    private JTextField textPrefix;
    private JToggleButton toggleLogData;
    // End of variables declaration

    private LogWindowTopComponent() {
        // Builds the widgets first, because every later step in the constructor uses the fields it
        // creates.
        initComponents();
        setName(NbBundle.getMessage(LogWindowTopComponent.class, "CTL_LogWindowTopComponent"));
        setToolTipText(NbBundle.getMessage(LogWindowTopComponent.class, "HINT_LogWindowTopComponent"));
        Calendar calendar = Calendar.getInstance();
        // Sets the time part to 00:00:00; the date part is irrelevant because both fields display
        // only HH:mm:ss.
        calendar.set(0, 0, 0, 0, 0, 0);
        textAutoInterval.setValue(calendar.getTime());
        textAutoDuration.setValue(calendar.getTime());

        // Both time fields start disabled; the checkbox action handlers enable them when their
        // boxes are ticked.
        textAutoInterval.setEnabled(false);
        textAutoDuration.setEnabled(false);
        simpleTimeFormat = new SimpleDateFormat(TIME_PATTERN);
    }

    /**
     * Updates the File used for logging and the visible text together, so getLogDir, which reads
     * the text, agrees with the directory used by startLogging.
     */
    public void setLogDir(String fullPath) {
        logDir = new File(fullPath);
        textLogDir.setText(fullPath);
    }

    public void setPrefix(String prefix) {
        textPrefix.setText(prefix);
    }

    /**
     * Reads the toggle's selection, which updateLogDataButton keeps in line with the logging
     * state.
     */
    public boolean isLoggingStarted() {
        boolean started = toggleLogData.isSelected();
        return started;
    }

    /**
     * Turns an HH:mm:ss string into a total number of seconds, for example "01:02:03" gives 3 +
     * 2*60 + 1*3600 = 3723. Text that cannot be parsed falls into the empty catch and yields 0,
     * which validateForm treats the same as a zero duration.
     */
    private int parseFormattedTime(String formattedTime) {
        int seconds = 0;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleTimeFormat.parse(formattedTime));
            // HOUR_OF_DAY is used so that hours are counted 0 to 23 rather than on a 12-hour
            // clock.
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
            seconds += minutes * 60 + hours * 3600;
        } catch (ParseException parseEx) {
        }
        return seconds;
    }

    /**
     * Sets the selection as well as the label and icon, so callers outside the click handler can
     * sync the button. setSelected does not fire action listeners, so this does not re-enter
     * toggleLogDataActionPerformed.
     */
    public void updateLogDataButton(boolean started) {
        toggleLogData.setSelected(started);
        if (started) {
            toggleLogData.setIcon(stopIcon);
            toggleLogData.setText(STOP_LOG);
        } else {
            toggleLogData.setIcon(startIcon);
            toggleLogData.setText(START_LOG);
        }
    }

    /**
     * Resets the button to Start Log when no data viewer is available.
     */
    private void startLogging() {
        // Called after the user's click has already selected the toggle. Without a data viewer,
        // nothing is started and the button is set back to its unselected state.
        DataViewer viewer = AcquisitionController.getInstance().getDataViewer();
        if (viewer != null) {
            // Always requests time-stamped log file names.
            boolean timeStamp = true;
            // set the data log prefix and directory
            viewer.setDataLogFiles(textPrefix.getText(), logDir, timeStamp);
            // With a duration set, an automatic run is built. For example, a duration of 00:10:00
            // with the interval box unticked gives duration 600, enableInterval false and interval
            // 0. Otherwise a plain start action begins open-ended logging.
            if (checkAutoDuration.isSelected()) {
                int interval = 0;
                int duration = parseFormattedTime(textAutoDuration.getText());
                boolean enableInterval = checkAutoInterval.isSelected();
                if (enableInterval) {
                    interval = parseFormattedTime(textAutoInterval.getText());
                }
                // Kept in the field because stopLogging needs this same action object to stop the
                // automatic run.
                autologAction = new AutoLoggingAction(duration, enableInterval, interval);
                StateController.getInstance().executeAction(autologAction);
            } else {
                StartLoggingAction startlogAction = new StartLoggingAction();
                StateController.getInstance().executeAction(startlogAction);
            }
            // Shows the Stop Log state only after a start action has been executed.
            updateLogDataButton(true);
        } else {
            updateLogDataButton(false);
        }
    }

    /**
     * Public, so other code can end logging as well. An automatic run is stopped through its own
     * action, and the field is cleared so the next stop without an automatic run uses
     * StopLoggingAction.
     */
    public void stopLogging() {
        if (autologAction != null) {
            autologAction.stop();
            autologAction = null;
        } else {
            StopLoggingAction stopLogAction = new StopLoggingAction();
            StateController.getInstance().executeAction(stopLogAction);
        }
        // The button is reset in both branches, so it ends up unselected showing Start Log.
        updateLogDataButton(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        chooserLogDir = new javax.swing.JFileChooser();
        jScrollPane1 = new javax.swing.JScrollPane();
        loggingPanel = new javax.swing.JPanel();
        setupPanel = new javax.swing.JPanel();
        buttonBrowse = new javax.swing.JButton();
        textLogDir = new javax.swing.JTextField();
        toggleLogData = new javax.swing.JToggleButton();
        jLabel15 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        textPrefix = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        checkAutoDuration = new javax.swing.JCheckBox();
        textAutoInterval = new javax.swing.JFormattedTextField();
        textAutoDuration = new javax.swing.JFormattedTextField();
        checkAutoInterval = new javax.swing.JCheckBox();
        statusPanel = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        textFrameCounter = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        textDuration = new javax.swing.JTextField();
        logFileNameLabel = new javax.swing.JLabel();
        textFileName = new javax.swing.JTextField();

        // The chooser starts in the working directory until buttonBrowseActionPerformed points it
        // at logDir.
        chooserLogDir.setCurrentDirectory(new java.io.File("."));
        // Restricts selection to directories, so getSelectedFile in the browse handler returns a
        // directory path.
        chooserLogDir.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        setupPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        org.openide.awt.Mnemonics.setLocalizedText(buttonBrowse, "Browse..");
        buttonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonBrowseActionPerformed(evt);
            }
        });

        toggleLogData.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/forward.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(toggleLogData, "Start Log");
        // The toggle starts disabled; validateForm or enableLogging must enable it before logging
        // can begin.
        toggleLogData.setEnabled(false);
        toggleLogData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleLogDataActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel15, "Log Directory:");

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, "Log File Prefix:");

        jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        org.openide.awt.Mnemonics.setLocalizedText(checkAutoDuration, "Log Duration:");
        // The change listener revalidates on any state change of the box, while the separate
        // action listener below only enables or disables the related inputs on user clicks.
        checkAutoDuration.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkAutoDurationStateChanged(evt);
            }
        });
        checkAutoDuration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAutoDurationActionPerformed(evt);
            }
        });

        // Same HH:mm:ss pattern as TIME_PATTERN, so the text read by parseFormattedTime matches
        // what this formatter shows.
        textAutoInterval.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.DateFormatter(new java.text.SimpleDateFormat("HH:mm:ss"))));
        textAutoInterval.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        textAutoInterval.setText("00:00:00");
        // Leaving the field revalidates, so an edited interval immediately affects whether the
        // toggle is enabled.
        textAutoInterval.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                textAutoIntervalFocusLost(evt);
            }
        });

        // Duration field set up like the interval field; its parsed value decides in validateForm
        // whether logging may start.
        textAutoDuration.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.DateFormatter(new java.text.SimpleDateFormat("HH:mm:ss"))));
        textAutoDuration.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        textAutoDuration.setText("00:00:00");
        textAutoDuration.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                textAutoDurationFocusLost(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(checkAutoInterval, "Log Interval:");
        checkAutoInterval.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkAutoIntervalStateChanged(evt);
            }
        });
        checkAutoInterval.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAutoIntervalActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(checkAutoDuration)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(textAutoDuration, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 90, Short.MAX_VALUE)
                .add(checkAutoInterval)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(textAutoInterval, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 58, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(checkAutoDuration)
                .add(textAutoDuration, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(textAutoInterval, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(checkAutoInterval))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout setupPanelLayout = new org.jdesktop.layout.GroupLayout(setupPanel);
        setupPanel.setLayout(setupPanelLayout);
        setupPanelLayout.setHorizontalGroup(
            setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(setupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(setupPanelLayout.createSequentialGroup()
                    .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(setupPanelLayout.createSequentialGroup()
                            .add(jLabel15)
                            .add(7, 7, 7))
                        .add(setupPanelLayout.createSequentialGroup()
                            .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                    .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(textPrefix, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(textLogDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 219, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(buttonBrowse, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 97, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, toggleLogData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 97, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        setupPanelLayout.setVerticalGroup(
            setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(setupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(textPrefix, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel5)
                .add(toggleLogData))
                .add(9, 9, 9)
                .add(setupPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel15)
                .add(textLogDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(buttonBrowse))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        statusPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel16, "Frames Logged:");

        // Status fields are read-only; only the listener callbacks below update them.
        textFrameCounter.setEditable(false);
        textFrameCounter.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        textFrameCounter.setText("0");

        org.openide.awt.Mnemonics.setLocalizedText(jLabel17, "Log Timer:");
        jLabel17.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        textDuration.setEditable(false);
        textDuration.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

        // Label text is switched between Current and Previous by logStarted and logStopped.
        org.openide.awt.Mnemonics.setLocalizedText(logFileNameLabel, "Previous Log File:");

        textFileName.setEditable(false);

        org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(logFileNameLabel)
                .add(jLabel16))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(statusPanelLayout.createSequentialGroup()
                    .add(textFrameCounter, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                    .add(jLabel17)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                    .add(textDuration, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE))
                .add(textFileName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE))
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel16)
                .add(textFrameCounter, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel17)
                .add(textDuration, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(logFileNameLabel)
                .add(textFileName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout loggingPanelLayout = new org.jdesktop.layout.GroupLayout(loggingPanel);
        loggingPanel.setLayout(loggingPanelLayout);
        loggingPanelLayout.setHorizontalGroup(
            loggingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(loggingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(loggingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, statusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, setupPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // Forces the setup and status panels to the same width so their borders line up.
        loggingPanelLayout.linkSize(new java.awt.Component[] {setupPanel, statusPanel}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        loggingPanelLayout.setVerticalGroup(
            loggingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(loggingPanelLayout.createSequentialGroup()
                .add(9, 9, 9)
                .add(setupPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(statusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The whole form sits inside a scroll pane, so it stays reachable when the window is
        // docked small.
        jScrollPane1.setViewportView(loggingPanel);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>
    /**
     * Opens the chooser at the current log directory; only an approved choice changes it, and
     * cancelling leaves logDir and the text field as they were.
     */
    private void buttonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        chooserLogDir.setDialogTitle(TITLE);
        chooserLogDir.setCurrentDirectory(logDir);
        int returnValue = chooserLogDir.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File selectedDir = chooserLogDir.getSelectedFile();
            setLogDir(selectedDir.getPath());
        }
    }

    /**
     * The interval checkbox and the duration field are enabled only while a duration is requested,
     * since startLogging reads the interval only in that case.
     */
    private void checkAutoDurationActionPerformed(java.awt.event.ActionEvent evt) {
        boolean enable = checkAutoDuration.isSelected();
        textAutoDuration.setEnabled(enable);
        checkAutoInterval.setEnabled(enable);
    }

    /**
     * Both time fields revalidate on focus loss, because a typed duration of 00:00:00 must disable
     * the toggle.
     */
    private void textAutoDurationFocusLost(java.awt.event.FocusEvent evt) {
        validateForm();
    }

    private void textAutoIntervalFocusLost(java.awt.event.FocusEvent evt) {
        validateForm();
    }

    private void checkAutoDurationStateChanged(javax.swing.event.ChangeEvent evt) {
        validateForm();
    }

    private void checkAutoIntervalStateChanged(javax.swing.event.ChangeEvent evt) {
        validateForm();
    }

    /**
     * Enables interval entry only when the interval box is ticked; startLogging parses the field
     * only in that case as well.
     */
    private void checkAutoIntervalActionPerformed(java.awt.event.ActionEvent evt) {
        boolean enable = checkAutoInterval.isSelected();
        textAutoInterval.setEnabled(enable);
    }

    /**
     * The click has already flipped the selection, so selected means the user asked to start and
     * unselected means stop.
     */
    private void toggleLogDataActionPerformed(java.awt.event.ActionEvent evt) {
        if (toggleLogData.isSelected()) {
            startLogging();
        } else {
            stopLogging();
        }
    }

    /**
     * Gets the default singleton instance, creating it if needed. To obtain
     * the instance registered in the window system, use {@link #findInstance}.
     */
    public static synchronized LogWindowTopComponent getDefault() {
        // Synchronized so concurrent callers cannot create two instances.
        if (instance == null) {
            instance = new LogWindowTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the LogWindowTopComponent instance from the window system,
     * falling back to {@link #getDefault}.
     */
    public static synchronized LogWindowTopComponent findInstance() {
        // Looks the component up by PREFERRED_ID. If it is missing, or that ID belongs to a
        // different type, a warning is logged and the singleton is returned instead.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING,
                    "Cannot find LogWindow component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof LogWindowTopComponent) {
            return (LogWindowTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING,
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    /**
     * A replacement to the original {@link #getPersistenceType()} method
     * that changes window persistence settings based on the
     * {@link com.lorremex.shared.util.SharedPreferences} window persistence preference.
     *
     * @return an <CODE>int</CODE> value representing persistence settings
     */
    @Override
    public int getPersistenceType() {
        // Persistence follows the shared window-persistence preference each time the window system
        // asks, so changing that preference affects the next save.
        if (SharedPreferences.getWindowPersistPref()) {
            return TopComponent.PERSISTENCE_ALWAYS;
        } else {
            return TopComponent.PERSISTENCE_NEVER;
        }
    }

    @Override
    public void componentOpened() {
        // when opened in the editor mode, dock this component into the output mode
        WindowManager windowMgr = WindowManager.getDefault();
        // If the window system has placed the component in the editor mode, it is moved to the
        // output mode and opened again there; in any other mode nothing happens.
        Mode mode = windowMgr.findMode("editor");
        if ((mode != null) && mode.equals(windowMgr.findMode(this))) {
            mode = windowMgr.findMode("output");
            if (mode != null) {
                mode.dockInto(this);
            }
            // Called after dockInto so the component is shown in its new mode.
            open();
        }
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Replaces this component with a helper that resolves to the singleton
     * instance upon deserialization.
     *
     * @return the serialization helper
     */
    public Object writeReplace() {

        // Serialization stores only this helper and no form state, so deserializing yields the
        // singleton from getDefault.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        // Must equal the ID that findInstance looks up.
        return PREFERRED_ID;
    }

    /**
     * Sets the toggle's enabled state directly, without the mode and duration checks in
     * validateForm.
     */
    public void enableLogging(boolean enable) {
        toggleLogData.setEnabled(enable);
    }

    public void loggedFrameCount(String destinID, long count) {
        // Shows the latest count as plain text.
        textFrameCounter.setText(String.valueOf(count));
    }

    public void logStarted(String fileName) {
        logFileNameLabel.setText("Current Log File:");
        textFileName.setText(fileName);
    }

    public void logDuration(long time) {
        // DurationFormatUtils reads time as milliseconds, so 3723000 gives "01:02:03". With no day
        // token in the pattern, hours keep counting past 24, so 25 hours shows as "25:00:00".
        textDuration.setText(DurationFormatUtils.formatDuration(time, TIME_PATTERN));
    }

    public void logStopped() {
        // Only the label changes; the file name stays visible, now shown as the previous log file.
        logFileNameLabel.setText("Previous Log File:");
    }

    /**
     * Returns the field's text and not logDir, so it is empty until setLogDir or the browse dialog
     * fills it in.
     */
    public String getLogDir() {
        return textLogDir.getText();
    }
    // helper class to use serialization with writeReplace method

    final static class ResolvableHelper implements Serializable {

        /**
         * Fixed version ID so the helper keeps deserializing after changes to this class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Deserialization hands back the shared instance rather than a new component.
         */
        public Object readResolve() {
            return LogWindowTopComponent.getDefault();
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Help context ID for this window.
        return new HelpCtx("Acquisition_Display");
    }

    /**
     * Enables the toggle only in acquisition mode. When a duration is requested it must parse to
     * more than zero, so "00:00:00" or unparsable text gives 0 and disables the toggle, while
     * "00:00:05" gives 5 and leaves it enabled. The interval is not checked here.
     */
    private void validateForm() {
        StateController controller = StateController.getInstance();
        if (controller.isAcquisitionMode()) {
            toggleLogData.setEnabled(true);
            if (checkAutoDuration.isSelected()) {
                int duration = parseFormattedTime(textAutoDuration.getText());
                if (duration == 0) {
                    toggleLogData.setEnabled(false);
                }
            }
        } else {
            toggleLogData.setEnabled(false);
        }
    }
}

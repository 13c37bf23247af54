/*
 * Hooks the application into the NetBeans module lifecycle and supplies static helpers for data
 * folders and the event log. restored() creates the build info, publishes its version as the
 * netbeans.buildnumber property, creates the preferences and UI controller singletons, and queues
 * the startup dialog. closing() checks the StateController mode and may ask the user before
 * letting the application exit. getAppDataDir() (when APPDATA is set) and initLog() (on its first
 * run) read the static build, so restored() must run before them.
 */
package com.lorremex.isus.isuscom.ui;

import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.util.ISUSComBuild;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.system.ShowStartupDialogAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.SharedUiUtil;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

public class ISUSComInstaller extends ModuleInstall {

    private static final String LORREMEX = "Lorremex";
    /**
     * Null until restored() runs, so static helpers that read it depend on module start order.
     */
    public static ISUSComBuild build;

    @Override
    public void restored() {
        build = new ISUSComBuild();
        System.setProperty("netbeans.buildnumber",
                build.getVersionAndBuild());
        ISUSComPreferences.getInstance();
        ISUSComUIController.getInstance();
        // The startup dialog is deferred until the main window is ready, so it is not shown before
        // the UI exists.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            public void run() {
                ShowStartupDialogAction startupAction =
                        new ShowStartupDialogAction(
                        ISUSComPreferences.getInstance());
                StateController.getInstance().executeAction(startupAction);
            }
        });
    }

    @Override
    public boolean closing() {
        StateController controller = StateController.getInstance();
        if (controller.isDisconnectedMode()) {
            return true;
        } else if (controller.isAcquisitionMode()) {
            String message =
                    "The lamp is still on, " +
                    "you must remove main power or the lamp will continue to burn.";
            int retValue =
                    JOptionPane.showConfirmDialog(null,
                    message,
                    "Main Power Connected",
                    JOptionPane.OK_CANCEL_OPTION);
            // Only Cancel vetoes here; OK, or closing the dialog (CLOSED_OPTION is -1, not 2),
            // lets the exit go ahead.
            if (retValue == JOptionPane.CANCEL_OPTION) {
                return false;
            } else {
                return true;
            }
        } else if (controller.isSetupMode() && getPowerFlag()) {
            String message =
                    "Do you want to exit setup mode? \n" +
                    "If the ISUS is powered it will start an acquisition(and turn on the lamp) after ISUSCom exits.";
            int retValue =
                    JOptionPane.showConfirmDialog(null,
                    message,
                    "Exit Setup Mode",
                    JOptionPane.OK_CANCEL_OPTION);
            // Unlike the acquisition branch, closing this dialog also vetoes the exit, because
            // anything other than OK returns false.
            if (retValue != JOptionPane.OK_OPTION) {
                return false;
            }
            // Acquisition is stopped only after the user confirms with OK.
            AcquisitionController.getInstance().fireAcquisitionStopEvent();
        }
        return true;
    }

    /**
     * Refreshes the powered state through the ancillary controller; on LogMsgException it passes
     * the error to the error handler and reports the instrument as unpowered.
     */
    private boolean getPowerFlag() {
        ISUSComUIController.getInstance();
        AncillaryInterface ancil;
        try {
            ancil = AncillaryController.getInstance();
            // The bean read below reflects this retrieval, so the value is current rather than
            // cached.
            ancil.retrievePowered();
        } catch (LogMsgException ex) {
            StateController.getInstance().getErrorHandler().handleError(ex);
            return false;
        }
        return ancil.getAncillaryBean().getPowered();
    }

    /**
     * Retrieve the location for application-specific data,
     * ie where to store the configuration and historical data.
     * Falls back to the working directory when APPDATA is not set.
     *
     * @return the application data directory
     */
    public static File getAppDataDir() {
        String appdataDir = System.getenv("APPDATA");
        if (appdataDir != null) {
            // With APPDATA set, the result is APPDATA/Lorremex/ISUSCom <majorVersion>/, so each
            // major version keeps its own data.
            String subdir = LORREMEX + File.separator +
                    "ISUSCom " + build.majorVersion;
            appdataDir += File.separator + subdir + File.separator;
        } else {
            // Without APPDATA, the path depends on the directory the application was launched
            // from.
            appdataDir = System.getProperty("user.dir") + File.separator;
        }
        return new File(appdataDir);
    }

    /**
     * Retrieve the location for user-specific files, creating it if needed.
     *
     * @return the user documents directory
     */
    public static File getUserDocsDir() {
        File defaultDir = FileSystemView.getFileSystemView().getDefaultDirectory();
        File userDocsDir = new File(defaultDir.getAbsolutePath() + File.separator +
                LORREMEX + File.separator +
                "ISUS");
        // The folder is created only when absent, and the same path is returned whether or not
        // creation succeeds.
        if (!userDocsDir.exists()) {
            userDocsDir.mkdirs();
        }
        return userDocsDir;
    }

    /**
     * Initializes the event log once and applies the logging preferences.
     *
     * @param appDir directory for the log files
     */
    public static void initLog(File appDir) {
        EventLog eventLog = EventLog.instance();
        // The guard makes repeat calls do nothing, so the first caller's appDir decides the log
        // location.
        if (!eventLog.isInitComplete()) {
            eventLog.initalize(appDir, "ISUSCom");
            SharedUiUtil.updateLoggingParamsFromPreferences();
            // Records which build is running; this needs build to be set by restored().
            eventLog.info(LogMessage.M2, "ISUSCom",
                    build.returnFormattedString());
        }
    }
}

/*
 * Runs the connection sequence for an instrument attached over USB. It reads instrument
 * information, checks the firmware revision, and then either offers a firmware upload, asks for an
 * XML package file, or downloads the instrument's package on a background thread. actionPerformed
 * drives these steps in order and tears the connection down with disconnect and a UI reset
 * whenever a step fails or the user cancels. The download path creates a progress handle and sets
 * totalSize before starting the worker. This object is the FileTransferListener for that download,
 * so downloadFileData advances the handle while the worker's finally block closes it.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.Ancillary;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.ui.ISUSComInstaller;
import com.lorremex.isus.isuscom.ui.actions.system.ShowUploadXMLFileDialogAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.modules.SpecificationVersion;
import org.openide.util.actions.CallableSystemAction;

public class USBConnectAction extends AbstractAction implements SharedAction, ConnectedStateAction,
    FileTransferListener {

    /**
     * Minimum firmware revision; actionPerformed offers an upload when the instrument reports an
     * older one, and the confirm dialog names this revision as the target.
     */
    private static final String CUR_FW_REV = "3.2.4";
    /**
     * Firmware image name, resolved against the working directory in uploadFirmwareConfirm and
     * sent together with FW_324_CHECKSUM.
     */
    private static final String FW_324_FNAME = "IFW_324.PXE";
    private static final String FW_324_CHECKSUM = "A8DF05EA";
    private String confirmUpdateTitle = ActionMessages.getString("USBConnectAction.0");
    private String updateMsg1 = ActionMessages.getString("USBConnectAction.1");
    private String updateMsg2 = ActionMessages.getString("USBConnectAction.2");
    private String updateMsg3 = ActionMessages.getString("USBConnectAction.3");
    private ISUSComUIController uiController;
    /**
     * Created in actionPerformed just before downloadPackageFile; the worker and the progress
     * callbacks both assume it is non-null.
     */
    private ProgressHandle handle;
    private ErrorHandler errorHandler;
    private File userDocsDir;
    /**
     * Reset in actionPerformed before each package download and read by downloadFileData.
     */
    private int totalSize = 0;
    private int downloadCounter = 0;

    /**
     * Captures the controller, the state controller's current error handler and the user documents
     * directory once, at construction; setErrorHandler can replace the handler later.
     */
    public USBConnectAction() {
        uiController = ISUSComUIController.getInstance();
        errorHandler = StateController.getInstance().getErrorHandler();
        userDocsDir = ISUSComInstaller.getUserDocsDir();
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    private void uploadFirmwareConfirm(String curFirmwareRev) {
        String isuscomVer = ISUSComInstaller.build.getVersion();
        String filename = FW_324_FNAME;
        String checksum = FW_324_CHECKSUM;
        String confirmRev = CUR_FW_REV;
        String message = updateMsg1 + curFirmwareRev + " "
            + updateMsg2 + isuscomVer + "\r\n\r\n" + updateMsg3 + confirmRev + ".";

        int retValue = JOptionPane.showConfirmDialog(null,
            message, confirmUpdateTitle, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.INFORMATION_MESSAGE);

        //user to accept firmware update process
        //else if a Cancel
        if (retValue == JOptionPane.OK_OPTION) {
            // user.dir is the process working directory, so the firmware file is looked up
            // relative to where the application was started.
            String homeDir = System.getProperty("user.dir");
            File firmware = new File(homeDir + File.separator + filename);
            // The instrument is connected before UploadFirmwareAction runs with the firmware file
            // and its checksum.
            uiController.connect();
            UploadFirmwareAction uploadAction = new UploadFirmwareAction(firmware, checksum);
            StateController.getInstance().executeAction(uploadAction);
        }
        else {
            // Any answer other than OK, including closing the dialog, leaves the instrument
            // disconnected and the UI in its not-connected mode.
            uiController.disconnect();
            uiController.safeUpdateUIforMode(false);
        }
    }

    private void checkAvailableDiskSpace(AncillaryBean ancillaryBean) {
        long freeSpace = ancillaryBean.getFreeDiskSpace();
        long totalSpace = ancillaryBean.getTotalDiskSpace();

        // A value of -1 from either getter means that figure is unknown, and the check is skipped.
        if (freeSpace != -1 && totalSpace != -1) {
            // For example, 200 free of 1000 total gives 20%, which is below 25, so the warning
            // shows. A total of 0 yields infinity or NaN, and neither is below 25, so no warning
            // appears.
            double percent = ((double) freeSpace / totalSpace) * 100;

            if (percent < 25) {
                String title = "Available Disk Space Warning";
                String message = "Available Disk space is less than "
                    + "25%, please offload data files as soon as possible "
                    + "to ensure continued operation.";

                JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    //****************************************************************
    //1st time ISUSCom user action when instrument has no XML package 
    //found from earlier successful ISUSCom connection
    //
    //this will trigger a dialog that asks for an XML file
    private void uploadPackageFile() {
        ShowUploadXMLFileDialogAction action
            = (ShowUploadXMLFileDialogAction) CallableSystemAction.get(ShowUploadXMLFileDialogAction.class);

        // Only opens the XML file dialog; actionPerformed disconnects and resets the UI right
        // after this returns.
        StateController.getInstance().executeAction(action);
    }

    private void downloadPackageFile() {
        CommandInvoker invoker = uiController.getCommandInvoker();
        // This object is the listener, so bytes received during the package download reach
        // downloadFileData.
        final FileManager manager = new FileManager(invoker, this);

        Runnable myOperation = new Runnable() {

            @Override
            public void run() {
                File zipPkgFile = uiController.getInstrPkgZip();

                try {
                    //get the most up to date information
                    manager.downloadPackageFile(zipPkgFile.getAbsolutePath());
                    // The package is first saved to the controller's zip path and then read
                    // through getInstrPkgFile with the user documents directory. Sensor display
                    // settings are built only when the advanced UI preference is on, from the
                    // light frame definition in FULL_ASCII mode.
                    uiController.getInstrPkgFile(userDocsDir);

                    if (SharedPreferences.getAdvancedUI()) {
                        InstrumentPackage instrumentPkg = uiController.getInstrPkg();
                        TelemetryFrameDefn frameDefn = ISUSComUtils.getLightFrameDefinition(
                            instrumentPkg, TransferMode.FULL_ASCII);
                        uiController.setupSensorDisplaySettings(instrumentPkg, frameDefn);
                    }

                    // connect is reached only after every earlier step has succeeded.
                    uiController.connect();
                }
                catch (LogMsgException ex) {
                    errorHandler.handleError(ex);

                    //resets UI when XML package fails to download
                    uiController.disconnect();
                }
                finally {
                    // Runs after success or failure: the progress handle is closed and the UI is
                    // updated with mode false in both cases.
                    handle.finish();
                    uiController.safeUpdateUIforMode(false);
                }
            }
        };

        //now spawn a new thread to run the download operation
        //and allow the progress window to be visible
        new Thread(myOperation).start();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Ancillary ancillary = (Ancillary) AncillaryController.getInstance();
        AncillaryBean bean = (AncillaryBean) ancillary.getAncillaryBean();
        // The UI enters Connecting mode before any instrument command, so every failure path below
        // calls disconnect and resets the UI.
        uiController.transition(true); //transition into Connecting... mode
        uiController.safeUpdateUIforMode(false);

        try {
            uiController.retrieveInstrumentInfo();

            // Logged as M1500 with the serial number and firmware revision read from the ancillary
            // bean.
            EventLog.instance().info(LogMessage.M1500, "ISUSCom",
                new Object[] {"ISUS", bean.getSerialNumber(), bean.getFirmwareRev()
                });
        }
        catch (LogMsgException ex) {
            errorHandler.handleError(ex);
            uiController.disconnect();
            uiController.safeUpdateUIforMode(false);
            return;
        }

        //proceed into firmware update when instrument is not up to date  
        String firmwareRev = uiController.getFirmwareRev();

        // Revisions compare part by part as numbers: "3.2.3" is older than "3.2.4" and leads to
        // the update offer, "3.2.10" is newer.
        if (new SpecificationVersion(firmwareRev).compareTo(new SpecificationVersion(CUR_FW_REV)) < 0) {
            uploadFirmwareConfirm(firmwareRev);
        }
        //prompt user for xml package file when its not found
        //will branch off into drop down window allowing user to 
        //select XML package file
        else {
            try {
                // Queries whether the instrument holds an XML package; the result is read back
                // through isPackageFound below.
                uiController.retrievePkgFound();
            }
            catch (LogMsgException ex) {
                errorHandler.handleError(ex);
                uiController.disconnect();
                uiController.safeUpdateUIforMode(false);
                return;
            }

            // The UI switches to connected mode here, before the package branch decides whether
            // the connection stays up.
            uiController.safeUpdateUIforMode(true);

            if (!uiController.isPackageFound()) {
                uploadPackageFile();
                uiController.disconnect();
                uiController.safeUpdateUIforMode(false);
            }
            //when XML package found, proceed to download XML package of
            //current sensor information from instrument 
            else {
                // Disk space is checked before the download starts, so any low-space warning
                // dialog appears first.
                checkAvailableDiskSpace(bean);
                handle = ProgressHandleFactory.createHandle("Downloading File...");
                //expected size of the XML package download
                totalSize = 11000;
                downloadCounter = 0;
                handle.start(totalSize);
                // Returns at once; the download continues on its own thread and finishes the
                // handle there.
                downloadPackageFile();
            }
        }
    }

    @Override
    public void uploadFileData(int size) {
    }

    @Override
    public void downloadFileData(int size) {
        // Accumulates from the zero set in actionPerformed. With totalSize 11000, a chunk that
        // brings the total to 11000 or more posts nothing, so the final state comes from
        // handle.finish in the worker.
        downloadCounter += size;
        final int currentSize = downloadCounter;

        //only show progress below 100%
        if (currentSize < totalSize) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    handle.progress(currentSize);
                }
            });
        }
    }
}

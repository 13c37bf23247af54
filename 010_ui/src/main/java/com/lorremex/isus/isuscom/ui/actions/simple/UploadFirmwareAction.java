/*
 * Checks a firmware file and its checksum, then uploads the firmware on a background thread and
 * reboots the instrument. actionPerformed logs a warning and stops if the checksum is null, empty,
 * not eight hex characters, or if the firmware file is missing. After a successful upload the
 * worker reconnects, runs RebootAction with the maximum reboot time in seconds and fires a
 * setup-start event. uploadFileData advances the upload bar; once the count reaches the file size
 * it closes that bar and starts a second, timed bar for the validation stage. Upload failures go
 * to the error handler, which defaults to the StateController's.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.simple.RebootAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.FileUtils;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.NbBundle;

public final class UploadFirmwareAction extends AbstractAction
        implements SharedAction, FileTransferListener, ConnectedStateAction
        {

    private static final long serialVersionUID = -2517162438463819005L;
    private static final String HEX_HEADER = ActionMessages.getString("UploadFirmwareAction.0");
    private static final String EMPTY = "";
    /**
     * The checksum must be exactly this many characters, all accepted by FileUtils.isHex.
     */
    private static final int CHECKSUM_LENGTH = 8;
    private File firmware;
    private String checksum;
    private ISUSComProperties properties;
    private ProgressHandle progHandle;
    private ErrorHandler handler;
    private int totalSize;
    private int count;

    public UploadFirmwareAction(File firmware, String checksum) {
        super(NbBundle.getMessage(UploadFirmwareAction.class, "CTL_Upload_Firmware_Action"));
        this.firmware = firmware;
        this.checksum = checksum;
        this.properties = ISUSComProperties.getInstance();
        // Default handler, taken from the StateController; setErrorHandler can replace it.
        this.handler = StateController.getInstance().getErrorHandler();
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ISUSComUIController controller = ISUSComUIController.getInstance();

        //validate checksum
        if (checksum == null || checksum.equals(EMPTY)) {
            EventLog.instance().warn(LogMessage.M4604, "ISUSCom");
            return;
        } else if (!validateChecksumFormat(checksum)){
            EventLog.instance().warn(LogMessage.M4605, "ISUSCom");
            return;
        }

        //validate firmware
        if (firmware == null || firmware.getName().equals(EMPTY)){
            EventLog.instance().warn(LogMessage.M4606, "ISUSCom");
            return;
        }

        // The firmware's byte length is both the bar's range and the clamp for count; File.length
        // returns 0 for a file that does not exist.
        totalSize = (int) firmware.length();
        count = 0;
        final FileManager fm = new FileManager(controller.getCommandInvoker(), this);

        Runnable doUpload = new Runnable() {
            @Override
            public void run() {
                progHandle = ProgressHandleFactory.createHandle(ActionMessages.getString("UploadFirmwareAction.3"));
                progHandle.start(totalSize);
                try {
                    // The checksum is sent after HEX_HEADER; for checksum "0A1B2C3D" the argument
                    // is HEX_HEADER followed by "0A1B2C3D".
                    fm.uploadFirmwareFile(firmware.getAbsolutePath(), HEX_HEADER + checksum);
                    EventLog.instance().info(LogMessage.M1503, "ISUSCom", "ISUS");
                } catch (LogMsgException ex) {
                    handler.handleError(ex);
                    // The finally block still closes the bar, but returning here skips the
                    // reconnect and reboot below.
                    return;
                } finally {
                    progHandle.finish();
                }

                // Reached only after a successful upload.
                StateController.getInstance().connect();

                // The preference is divided by 1000 with the fraction dropped, so 90500 becomes
                // 90, the value RebootAction is built with.
                int rebootTime = (int) ISUSComPreferences.getMaxRebootTimePref() / 1000;
                RebootAction rebootAction = new RebootAction(rebootTime);
                StateController.getInstance().executeAction(rebootAction);            
                AcquisitionController.getInstance().fireSetupStartEvent(false);
            }
        };

        Thread myThread = new Thread(doUpload);
        myThread.start();
    }

    /**
     * True only for a string of exactly CHECKSUM_LENGTH characters that FileUtils.isHex accepts.
     */
    private boolean validateChecksumFormat(String checksum) {
        if (checksum.length() == CHECKSUM_LENGTH) {
            return FileUtils.isHex(checksum);
        }
        return false;
    }

    /**
     * Shows a purely timed bar: one step per second for validateTime steps, without querying the
     * instrument; a setting of 30000 gives 30 steps over about 30 seconds.
     */
    private void showValidateProgress() {
        Runnable doProgress = new Runnable() {
            public void run() {
                int validateTime = (int) properties.getMaxFileValidateTime() / 1000;

                ProgressHandle progHandle = ProgressHandleFactory.createHandle("Firmware Validation: ");
                progHandle.start(validateTime);
                for (int i = 0; i < validateTime; i++) {
                    try {
                        // An interrupt is ignored and the loop moves on to the next step.
                        Thread.sleep(1000);
                    } catch (InterruptedException intEx) {
                    }
                    progHandle.progress(i + 1);
                }
                progHandle.finish();
            }
        };

        Thread myThread = new Thread(doProgress);
        myThread.start();
    }

    @Override
    public void uploadFileData(int dataSize) {
        // Running total is clamped to the firmware size, so the check below is met exactly on the
        // last chunk.
        count += dataSize;
        if (count > totalSize) {
            count = totalSize;
        }

        final int currentCount = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progHandle.progress(currentCount);
                // When the last byte is counted, the upload bar is closed and the validation bar
                // is started.
                if (currentCount >= totalSize) {
                    progHandle.finish();
                    showValidateProgress();
                }
            }
        });
    }

    @Override
    public void  downloadFileData(int dataSize){
        
    }
}

/*
 * Turns a SettingsBean into a settings file and uploads it to the connected instrument on a
 * background thread, showing byte progress in a NetBeans progress bar. actionPerformed builds a
 * Settings controller on the shared command invoker and passes this action as its
 * FileTransferListener, so the transfer calls uploadFileData as chunks go out. The worker thread
 * writes a temporary file, sizes the bar from that file's length, sends the deployment counter and
 * baud rate, and then uploads the file. Failures go to the ErrorHandler, which setErrorHandler
 * must supply before a failure can be reported.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.NbBundle;

public class UpdateSettingsAction extends AbstractAction
        implements SharedAction, FileTransferListener, ConnectedStateAction {

    private static final long serialVersionUID = 5316395050066002371L;
    private ProgressHandle progHandle;
    private ErrorHandler handler;
    private SettingsBean settings;
    /**
     * Prefix and suffix for File.createTempFile; that call throws IllegalArgumentException if the
     * prefix is shorter than three characters.
     */
    private String tempSettingsFile = ActionMessages.getString("UpdateSettingsAction.0");
    private String settingsExtension = ActionMessages.getString("UpdateSettingsAction.1");
    /**
     * Byte length of the temporary settings file, set on the worker thread before the upload; it
     * is the upper bound that count is clamped to.
     */
    private int totalSize;
    private int count;

    public UpdateSettingsAction(SettingsBean settings) {
        super(NbBundle.getMessage(UpdateSettingsAction.class, "CTL_Update_Settings_Action"));
        this.settings = settings;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The action itself is the transfer listener, so bytes sent by the Settings controller
        // come back through uploadFileData.
        final FileTransferListener listener = this;
        Settings settingsController;
        
        // If the controller cannot be built, the error is reported and no upload thread is
        // started.
        try {
            settingsController = new Settings(ISUSComUIController.
                    getInstance().getCommandInvoker(), listener);
            settingsController.setSettingsBean(settings);
        } catch (ISUSException ex) {
            handler.handleError(ex);
            return;
        }
        
        // The upload runs off the event thread so the UI stays responsive during the transfer.
        Runnable doUpload = new Runnable() {
            public void run() {
                // Reset on each run so a repeated invocation starts its progress from zero.
                count = 0;
                progHandle = ProgressHandleFactory.createHandle("Settings Upload: ");
                try {
                    File settingFile = File.createTempFile(tempSettingsFile,
                            settingsExtension);
                    // The temporary file is removed when the JVM exits, not when the upload ends.
                    settingFile.deleteOnExit();
                    settingsController.writeFile(settingFile.getAbsolutePath());
                    // The file length in bytes becomes the bar's work units; a 2048-byte file
                    // gives 2048 units, and each uploadFileData call advances the bar by its chunk
                    // size.
                    totalSize = (int) settingFile.length();
                    progHandle.start(totalSize);
                    // The deployment counter and baud rate are sent as separate commands before
                    // the file itself is uploaded.
                    settingsController.updateDeploymentCounter(settings.getDeploymentCounter());
                    settingsController.updateSerialPortBaudRate(settings.getSerialBaudRate());
                    settingsController.uploadFile(settingFile.getAbsolutePath());
                } catch (LogMsgException ex) {
                    handler.handleError(ex);
                } catch (IOException ex) {
                    // An I/O failure while creating or writing the temporary file is wrapped in an
                    // ISUSException with log message M6670 before it is reported.
                    handler.handleError(new ISUSException(LogMessage.M6670, ex));
                } finally {
                    // Runs on success and after either failure, so the bar is always closed.
                    progHandle.finish();
                }
            }
        };

        Thread myThread = new Thread(doUpload);
        myThread.start();
    }

    @Override
    public void uploadFileData(int dataSize) {
        // Running total is clamped to the file size; with totalSize 1000 and two 512-byte chunks,
        // count goes 512, then 1024, which is cut back to 1000.
        count += dataSize;
        if (count > totalSize) {
            count = totalSize;
        }

        // The value is copied into a final local because count keeps changing on the transfer
        // thread; the queued update shows the total as it stood when this call was made.
        final int currentCount = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progHandle.progress(currentCount);
            }
        });
    }

    /**
     * Download callbacks are ignored; this action only uploads.
     */
    @Override
    public void  downloadFileData(int dataSize){
        
    }
}

/*
 * Uploads a package file to the instrument on a background thread. For FileType.PACKAGE the worker
 * zips the given file into a temporary archive, sizes the progress bar from the archive's length,
 * uploads it through FileManager and then deletes it; for any other type it only opens and closes
 * the bar. uploadFileData clamps the running byte count to totalSize and posts it to the event
 * thread.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.util.FileType;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.NbBundle;

public class UploadPkgFileAction extends AbstractAction
        implements SharedAction, FileTransferListener, ConnectedStateAction {

    /**
     * Replaced by a new handle in the worker before it is started; uploadFileData updates
     * whichever handle is current.
     */
    ProgressHandle handle = ProgressHandleFactory.createHandle(NbBundle.getMessage(UploadPkgFileAction.class, "CTL_Upload_Action"));
    private ErrorHandler errorHandler;
    private FileType type;
    private File file;
    private int totalSize;
    public int count;

    public UploadPkgFileAction(FileType type, File file) {
        super(NbBundle.getMessage(UploadPkgFileAction.class, "CTL_Upload_Action"));
        this.type = type;
        this.file = file;
    }

    public void setErrorHandler(ErrorHandler handler) {
        this.errorHandler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ISUSComUIController controller = ISUSComUIController.getInstance();
        final FileManager fm = new FileManager(controller.getCommandInvoker(), this);
        // Starting size is the source file's length; for packages the worker replaces it with the
        // zip length, since the zip is what gets sent.
        totalSize = (int) file.length();
        count = 0;

        Runnable myOperation = new Runnable() {

            @Override
            public void run() {

                File zipFile = null;
                if (type.equals(FileType.PACKAGE)) {
                    try {
                        zipFile = File.createTempFile("Package", "zip");
                        ISUSUtils.zipFile(file, zipFile, false);
                        totalSize = (int) zipFile.length();
                    } catch (IOException ioEx) {
                        // If zipping fails, the trace is printed, any partial archive is deleted
                        // and the worker stops without calling the error handler.
                        ioEx.printStackTrace();
                        if (zipFile != null) {
                            zipFile.delete();
                        }
                        return;
                    }
                }

                handle = ProgressHandleFactory.createHandle("File Upload: ");
                handle.start(totalSize);

                try {
                    // Only PACKAGE uploads anything; other types leave the bar at zero.
                    if (type.equals(FileType.PACKAGE)) {
                        fm.uploadPackageFile(zipFile.getAbsolutePath());
                    }
                } catch (LogMsgException ex) {
                    errorHandler.handleError(ex);
                } finally {
                    // Closes the bar and removes the temporary archive after success or failure.
                    handle.finish();
                    if (zipFile != null) {
                        zipFile.delete();
                    }
                }

            }
        };

        Thread myThread = new Thread(myOperation);
        myThread.start();
    }

    @Override
    public void uploadFileData(int dataSize) {
        // Running total is clamped to totalSize so the bar never passes its range.
        count += dataSize;
        if (count > totalSize) {
            count = totalSize;
        }

        // Snapshot of count for the queued update on the event thread.
        final int currentCount = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                handle.progress(currentCount);
            }
        });
    }

    @Override
    public void  downloadFileData(int dataSize){
        
    }
}

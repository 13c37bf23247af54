/*
 * Uploads a chosen set of schedule or calibration files from a source directory to the instrument
 * on a background thread, driving a FileManagerProgressPanel. actionPerformed sums the file sizes,
 * takes the file type from the last entry and starts the panel. The worker then either uploads
 * each file as a schedule or, for other types, refreshes the instrument's calibration list and
 * uploads only files whose revision letter is not already there. A skipped file still has its size
 * fed to uploadFileData so the panel reaches its total. Whether the uploads succeed or fail, the
 * worker ends by executing ShowManageFilesAction for the same type. Files, source directory,
 * panels and error handler must be set before the action runs.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ISUSFileManagerBean;
import com.lorremex.isus.isuscom.ui.actions.system.ShowManageFilesAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.panels.FileManagerAction;
import com.lorremex.shared.ui.panels.FileManagerProgressPanel;
import com.lorremex.shared.ui.panels.TabbedPanel;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class UploadFilesAction extends AbstractAction implements SharedAction, ConnectedStateAction,
        FileTransferListener, FileManagerAction {

    private static final long serialVersionUID = 4313381395817282309L;
    /**
     * Dialog title and message prefix used when a calibration revision already exists on the
     * instrument.
     */
    private static String fileExistTitle = ActionMessages.getString("UploadFilesAction.0");
    private static String fileExistMsg = ActionMessages.getString("UploadFilesAction.1");
    private Collection<FileInfo> files;
    private ErrorHandler handler;
    private FileManagerProgressPanel fmpp;
    private TabbedPanel tabbedPanel;
    private File sourceDir;
    private int totalSize;
    /**
     * Bytes reported so far in the current run; reset in actionPerformed.
     */
    public int count;

    public UploadFilesAction(Collection<FileInfo> files) {
        this();
        this.setFiles(files);
    }

    public UploadFilesAction() {
        super(NbBundle.getMessage(DownloadFilesAction.class, "CTL_Uplaod_Files_Action"));
    }

    public File getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(File sourceDir) {
        this.sourceDir = sourceDir;
    }

    @Override
    public File getDestinDir() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDestinDir(File destinDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFiles(Collection<FileInfo> files) {
        this.files = files;
    }

    public Collection<FileInfo> getFiles() {
        return files;
    }

    public void setTabbedPanel(TabbedPanel tabbedPanel) {
        this.tabbedPanel = tabbedPanel;
    }

    public void setProgressPanel(FileManagerProgressPanel fmpp) {
        this.fmpp = fmpp;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The FileManager reports transfer progress back through this action's uploadFileData.
        final FileManager fm = new FileManager(ISUSComUIController.
                getInstance().getCommandInvoker(), this);

        // After the loop, type holds the last file's type, and the worker handles the whole
        // selection with that one branch; three files of 100, 200 and 300 bytes give totalSize
        // 600.
        FileType type = null;
        count = 0;
        totalSize = 0;
        for (FileInfo file : files) {
            totalSize += file.getSizeInt();
            type = file.getType();
        }

        // The panel is started on the calling thread, before the worker begins.
        fmpp.start(totalSize);

        final FileType finalType = type;

        Runnable myOperation = new Runnable() {
            @Override
            public void run() {
                ISUSFileManagerBean bean = fm.getFileManagerBean();

                // Each source path is the source directory, the platform separator and the file
                // name.
                String sourcePath = sourceDir.getAbsolutePath();
                try {
                    // Schedule files are uploaded with no check for an existing copy.
                    if (finalType.equals(FileType.SCHEDULE)) {
                        for (FileInfo file : files) {
                            String srcFilePath = sourcePath + File.separator + file.getName();
                            fm.uploadScheduleFile(srcFilePath);
                        }
                    } else {
                        //Must update the calibration file list before checking
                        fm.retrieveCalibrationFileList();
                        for (FileInfo file : files) {
                            // The first character of the revision taken from the file name is the
                            // key used to look up an existing calibration file on the instrument.
                            String revision = FileUtils.getCalFileRev(file.getName());
                            FileInfo info = bean.getCalibrationFile(revision.charAt(0));
                            // A calibration file is uploaded only when no file with that revision
                            // letter is already listed.
                            if (info == null) {
                                String srcFilePath = sourcePath + File.separator + file.getName();
                                //validate the selected cal file before uploading it
                                CalFileParser parser = new CalFileParser(new File(srcFilePath));
                                // The local file is parsed and validated before any bytes are
                                // sent.
                                parser.validateCalibrationFile(256);
                                fm.uploadCalibrationFile(srcFilePath, revision);
                            } else {
                                // The revision is already present: the user is shown the name of
                                // the existing file and this file is skipped.
                                JOptionPane.showMessageDialog(null,
                                        fileExistMsg + info.getName(),
                                        fileExistTitle,
                                        JOptionPane.ERROR_MESSAGE);
                                // The skipped file's size is credited to progress so the panel
                                // still reaches totalSize.
                                uploadFileData(file.getSizeInt());
                            }
                        }
                    }
                } catch (LogMsgException ex) {
                    // A LogMsgException ends the loop, so files after the failing one are not
                    // uploaded.
                    handler.handleError(ex);
                } finally {
                    // The file manager view for the same type is shown again, whether the uploads
                    // succeeded or failed.
                    ShowManageFilesAction action = CallableSystemAction.get(ShowManageFilesAction.class);
                    action.setType(tabbedPanel, finalType);
                    StateController.getInstance().executeAction(action);
                }
            }
        };

        Thread myThread = new Thread(myOperation);
        myThread.start();
    }

    @Override
    public void uploadFileData(int dataSize) {
        // Running total is clamped to totalSize; with totalSize 600, reports of 400 and 400 give
        // 400, then 800, which is cut back to 600.
        count += dataSize;
        if (count > totalSize) {
            count = totalSize;
        }

        // Snapshot of count for the queued update, since count keeps changing on the transfer
        // thread.
        final int currentCount = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fmpp.progress(currentCount);
            }
        });
    }

    @Override
    public void  downloadFileData(int dataSize){

    }
}

/*
 * Downloads the selected instrument files into a local directory on a background thread and
 * reports byte progress through a progress panel. Callers set the files, destination directory,
 * progress panel, tabbed panel and error handler before actionPerformed runs. actionPerformed
 * resets the shared counters, starts the panel with the summed file sizes, and launches a worker
 * that calls the matching FileManager download for each file. Because this object is passed to
 * FileManager as its FileTransferListener, downloadFileData receives the transferred byte counts
 * and pushes them to the panel. The worker's finally block closes the panel and reopens the
 * manage-files view.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.actions.system.ShowManageFilesAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.shared.response.FileInfo;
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
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

//This class needs to implement the FileTransferListener interface
public class DownloadFilesAction extends AbstractAction implements SharedAction, ConnectedStateAction, FileTransferListener, FileManagerAction {

    private static final long serialVersionUID = 7239859560211948575L;
    private Collection<FileInfo> files;
    private ErrorHandler handler;
    private FileManagerProgressPanel fmpp;
    private TabbedPanel tabbedPanel;
    /**
     * Must be set before actionPerformed; each file is written to this directory's absolute path
     * joined with the file's own name.
     */
    private File destinDir;
    /**
     * totalSize and count are shared between actionPerformed, which resets them for each run, and
     * the downloadFileData callbacks, which accumulate into count.
     */
    private int totalSize;
    public int count;

    public DownloadFilesAction(Collection<FileInfo> files) {
        this();
        setFiles(files);
    }

    public DownloadFilesAction() {
        super(NbBundle.getMessage(DownloadFilesAction.class, "CTL_Download_Action"));
    }

    @Override
    public void setTabbedPanel(TabbedPanel tabbedPanel) {
        this.tabbedPanel = tabbedPanel;
    }

    @Override
    public void setProgressPanel(FileManagerProgressPanel fmpp) {
        this.fmpp = fmpp;
    }

    @Override
    public void setFiles(Collection<FileInfo> files) {
        this.files = files;
    }

    @Override
    public Collection<FileInfo> getFiles() {
        return files;
    }

    public File getSourceDir() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setSourceDir(File sourceDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public File getDestinDir() {
        return destinDir;
    }

    public void setDestinDir(File destinDir) {
        this.destinDir = destinDir;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        //this must match the class implementing the fileTransferListener interface
        //in this case, the DownloadFilesAction class
        final FileManager fm = new FileManager(ISUSComUIController.getInstance().getCommandInvoker(), this);

        FileType type = null;
        count = 0;
        totalSize = 0;

        // The sizes sum into totalSize, which becomes the progress maximum. type ends as the last
        // file's type and is used only for the view refresh in the finally block.
        for (FileInfo file : files) {
            totalSize += file.getSizeInt();
            type = file.getType();
        }
        fmpp.start(totalSize);

        //we need to make type final to use within Runnable
        final FileType finalType = type;

        Runnable myOperation = new Runnable() {

            @Override
            public void run() {
                try {
                    for (FileInfo file : files) {

                        String dstFilePath = destinDir.getAbsolutePath()
                                + File.separator + file.getName();

                        // Each file is dispatched by its own type, and a schedule download needs
                        // no revision.
                        if (file.getType().equals(FileType.SCHEDULE)) {
                            fm.downloadScheduleFile(dstFilePath);
                        }
                        else if (file.getType().equals(FileType.CAL)) {
                            fm.downloadCalibrationFile(FileUtils.getCalFileRev(file.getName()), dstFilePath);
                        }
                        else if (file.getType().equals(FileType.LOG)) {
                            fm.downloadLogFile(FileUtils.getLogFileRev(file.getName()), dstFilePath);
                        }
                        else if (file.getType().equals(FileType.DATA)) {
                            String revision = FileUtils.getDataFileRev(file.getName());

                            // Data files whose names give no revision are skipped silently.
                            if (revision != null) {
                                fm.downloadDataFile(revision, dstFilePath);
                            }
                        }
                    }
                }
                catch (LogMsgException ex) {
                    // A LogMsgException ends the loop, so files after the failing one are not
                    // downloaded.
                    handler.handleError(ex);
                }
                finally {
                    fmpp.finish();

                    ShowManageFilesAction action = CallableSystemAction.get(ShowManageFilesAction.class);
                    action.setType(tabbedPanel, finalType);
                    StateController.getInstance().executeAction(action);
                }
            }
        };

        //now spawn a new thread to run the download operation
        new Thread(myOperation).start();
    }

    @Override
    public void uploadFileData(int dataSize) {
    }

    @Override
    public void downloadFileData(int dataSize) {
        count += dataSize;

        // Clamped so the bar never passes its maximum: with totalSize 5000, chunks of 3000 and
        // 3000 give 6000, which is shown as 5000.
        if (count > totalSize) {
            count = totalSize;
        }

        // A snapshot is taken because count can change again while the posted Runnable waits for
        // the event thread.
        final int currentCount = count;

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fmpp.progress(currentCount);
            }
        });
    }
}

/*
 * Deletes a chosen set of instrument files on a background thread while driving a progress panel,
 * then reopens the file-management view. The caller first supplies the files, progress panel,
 * tabbed panel and error handler through the setters. actionPerformed sums the file sizes to start
 * the panel, picks one file type, and hands a Runnable to a new thread that issues one FileManager
 * delete per file. After each file the worker blocks on the event thread to advance the panel and
 * force a repaint, and its finally block closes the panel and runs ShowManageFilesAction for that
 * same type.
 */
package com.lorremex.isus.isuscom.ui.actions.simple;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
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
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

public class DeleteFilesAction extends AbstractAction implements SharedAction, ConnectedStateAction, FileManagerAction {

    private static final long serialVersionUID = -2716863916546254113L;
    /**
     * Set by the constructor or by setFiles, and must be non-null before actionPerformed, which
     * iterates it on both the event thread and the worker thread.
     */
    private Collection<FileInfo> files;
    private ErrorHandler handler;
    /**
     * Must be set before actionPerformed, because start, progress and finish are called on it
     * unconditionally.
     */
    private FileManagerProgressPanel progressPanel;
    private TabbedPanel tabbedPanel;

    public DeleteFilesAction(Collection<FileInfo> files) {
        this();
        setFiles(files);
    }

    public DeleteFilesAction() {
        super(NbBundle.getMessage(DeleteFilesAction.class, "CTL_Delete_Action"));
    }

    public File getDestinDir() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDestinDir(File destinDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public File getSourceDir() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setSourceDir(File sourceDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFiles(Collection<FileInfo> files) {
        this.files = files;
    }

    @Override
    public Collection<FileInfo> getFiles() {
        return files;
    }

    @Override
    public void setTabbedPanel(TabbedPanel tabbedPanel) {
        this.tabbedPanel = tabbedPanel;
    }

    @Override
    public void setProgressPanel(FileManagerProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        //no transfer listener is passed for the delete action
        FileTransferListener listener = null;

        // Built with a null listener, so FileManager reports no byte progress; this action
        // advances the panel itself after each file instead.
        final FileManager fm = new FileManager(ISUSComUIController.getInstance().getCommandInvoker(), listener);

        FileType type = null;
        int totalSize = 0;

        // Progress is counted in file-size units, so three files of 100, 200 and 300 start the
        // panel at 600. The value left in type belongs to the last file iterated, and that one
        // type decides the delete call for every file below. With an empty collection type stays
        // null and the worker loop does nothing.
        for (FileInfo file : files) {
            totalSize += file.getSizeInt();
            type = file.getType();
        }

        progressPanel.start(totalSize);

        //we need to make type final to use within Runnable
        final FileType finalType = type;

        Runnable myOperation = new Runnable() {

            @Override
            public void run() {
                int size = 0;
                int count = 0;

                try {
                    for (FileInfo file : files) {
                        size = file.getSizeInt();

                        // SCHEDULE files are not deleted; only warning M4603 is logged, yet their
                        // size still counts toward progress.
                        if (finalType.equals(FileType.SCHEDULE)) {
                            EventLog.instance().warn(LogMessage.M4603, "ISUSCom");
                        }
                        else if (finalType.equals(FileType.CAL)) {
                            // The revision token parsed from the file name selects the calibration
                            // file to delete on the instrument, and the file size is passed along
                            // with it.
                            String revision = FileUtils.getCalFileRev(file.getName());
                            fm.deleteCalibrationFile(revision, size);
                        }
                        else if (finalType.equals(FileType.LOG)) {
                            String revision = FileUtils.getLogFileRev(file.getName());
                            fm.deleteLogFile(revision, size);
                        }
                        else if (finalType.equals(FileType.DATA)) {
                            String revision = FileUtils.getDataFileRev(file.getName());

                            // A data file whose name yields no revision is skipped without error,
                            // but its size is still added to count.
                            if (revision != null) {
                                fm.deleteDataFile(revision, size);
                            }
                        }

                        // count is cumulative: after the 100 and 200 files it is 300, so the panel
                        // shows 300 of 600.
                        count += size;
                        final int currentCount = count;

                        // invokeAndWait holds the worker until the panel has been updated and the
                        // main window's dirty regions painted, so each step shows before the next
                        // delete starts.
                        SwingUtilities.invokeAndWait(new Runnable() {

                            @Override
                            public void run() {
                                progressPanel.progress(currentCount);

                                final JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();
                                final RepaintManager currentManager = RepaintManager.currentManager(mainWin);
                                currentManager.paintDirtyRegions();
                            }
                        });
                    }
                }
                catch (LogMsgException ex) {
                    // A LogMsgException from any delete ends the loop, so the remaining files are
                    // not attempted.
                    handler.handleError(ex);
                }
                catch (InterruptedException ex) {
                    //This catch possibility added to satisfy javac check
                }
                catch (InvocationTargetException ex) {
                    //This catch possibility added to satisfy javac check
                }
                finally {
                    // Runs on the worker thread whether the loop completed or failed. It closes
                    // the panel and refreshes the manage-files tab for finalType.
                    progressPanel.finish();

                    ShowManageFilesAction action = CallableSystemAction.get(ShowManageFilesAction.class);
                    action.setType(tabbedPanel, finalType);
                    StateController.getInstance().executeAction(action);
                }
            }
        };

        //now spawn a new thread to run the delete operation
        new Thread(myOperation).start();
    }
}

package com.lorremex.shared.ui.panels;

import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.ui.actions.SharedAction;

import java.io.File;
import java.util.Collection;

import javax.swing.Action;

/**
 * An action of the file manager (delete, upload or download) that a FileManagerPanel runs on the
 * files selected in it. The panel sets the files, folders, progress panel and error handler
 * before it runs the action.
 */
public interface FileManagerAction extends Action, SharedAction {

    /**
     * The instrument files to delete or download, or the local files to upload.
     */
    public void setFiles(Collection<FileInfo> files);

    public Collection<FileInfo> getFiles();

    /**
     * The panel whose file lists are refreshed when the action is done.
     */
    public void setTabbedPanel(TabbedPanel tabbedPanel);

    /**
     * The panel that shows the progress of the action.
     */
    public void setProgressPanel(FileManagerProgressPanel fmpp);

    /**
     * The local folder that uploaded files are read from.
     */
    public File getSourceDir();

    public void setSourceDir(File sourceDir);

    /**
     * The local folder that downloaded files are written into.
     */
    public File getDestinDir();

    public void setDestinDir(File destinDir);
}

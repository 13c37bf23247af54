/*
 * Runs file operations on the instrument by building list, receive, send, delete and display
 * commands and executing each through the shared CommandInvoker. Every method calls checkForError
 * on the returned Response before it returns. Listings are parsed by one static ISUSResponseParser
 * and stored, per file type, in the ISUSFileManagerBean this object owns, and the calibration
 * revision lookups read that stored listing. Uploads and downloads hand the invoker the
 * FileTransferListener and a local File. Listings, deletes and the schedule display instead hand
 * it a timeout from ISUSComProperties, and delete timeouts are scaled by file size.
 */
package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.command.FileDelCommand;
import com.lorremex.isus.isuscom.command.FileDispCommand;
import com.lorremex.isus.isuscom.command.FileListCommand;
import com.lorremex.isus.isuscom.command.FileRcvCommand;
import com.lorremex.isus.isuscom.command.FileSndCommand;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;

public class FileManager {
    
    /** Scale factor for bytes to mega-bytes conversion */
    private static final int MBYTE = 1048576;
    /**
     * Executes every command: the two-argument form takes a timeout, and the three-argument form
     * takes the transfer listener and a local file.
     */
    private CommandInvoker invoker;
    /**
     * Given to the invoker on every upload and download; never used for listing, delete or
     * display.
     */
    private FileTransferListener listener;
    private ISUSComProperties properties;
    /**
     * Cache of the most recent listings: each retrieve method replaces one file type's list, and
     * revision lookups read whatever was last stored.
     */
    private ISUSFileManagerBean bean;
    /**
     * Static, so all FileManager instances share one parser that turns listing text into FileInfo
     * lists tagged with a FileType.
     */
    private static ResponseParser parser = new ISUSResponseParser();
    
    /**
     * The new bean starts with empty lists for CAL, SCHEDULE, DATA and LOG, so revision queries
     * made before any retrieve see no files.
     */
    public FileManager(CommandInvoker invoker, FileTransferListener listener) {
        this.invoker = invoker;
        this.listener = listener;
        this.properties = ISUSComProperties.getInstance();
        this.bean = new ISUSFileManagerBean();
    }
    
    /**
     * Obtain the file manager bean.
     * @return the file manager bean.
     */
    public ISUSFileManagerBean getFileManagerBean() {
        return this.bean;
    }
    
    /**
     * Query and return the current revision of the calibration file 
     * in the instrument's file system.
     * @return the current file revision as a single character.
     * @throws CommInterfaceException if there is a problem communicating
     * with the instrument.
     * @throws SharedCoreException for other error conditions.
     */
    public char getLatestCalFileRevision() 
            throws CommInterfaceException, SharedCoreException {
        // Refreshes the calibration listing first, so the answer reflects the instrument rather
        // than a stale cache; with no calibration files listed the bean yields '?'.
        retrieveCalibrationFileList();
        return bean.getLatestCalFileRevision();
    }
    
    /**
     * Timeout grows with file size in whole mebibytes. For example, 3,000,000 bytes is about 2.86
     * MB, which rounds up to 3, giving 3 times the per-MB erase time. A fileSize of 0 gives a
     * timeout of 0.
     */
    private long getMaxFileEraseTime(int fileSize) {
        long mbyteTime = properties.getMaxMByteErasureTime();    
        // Dividing as doubles and taking the ceiling keeps a partial megabyte from truncating to
        // zero: a 1-byte file counts as 1 MB.
        int mbytes = (int)Math.ceil((double) fileSize / (double) MBYTE);                    
        // The int count is widened to long before multiplying by the long per-MB time.
        return (mbytes * mbyteTime);
    }
    
    /**
     * Lists calibration files within the configured listing timeout and replaces the bean's CAL
     * list. If checkForError throws, the list is not replaced and the bean keeps its previous CAL
     * list.
     */
    public void retrieveCalibrationFileList()
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveCalibrationFileList", 
                "ISUSComLib");
        FileListCommand fileListCommand = 
                new FileListCommand(FileListCommand.Type.Cal);
        long maxListTime = properties.getMaxFileListingTime();
        Response response = invoker.execute(fileListCommand, maxListTime);
        response.checkForError();
        ArrayList<FileInfo> fileList = 
                parser.convertToFileList(response.getValue(), FileType.CAL);
        bean.setCalibrationFileList(fileList);
    }
    
    /**
     * Same pattern as the calibration listing, but for data files stored under FileType.DATA.
     */
    public void retrieveDataFileList()
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveDataFileList", 
            "ISUSComLib");
        FileListCommand fileListCommand =
                new FileListCommand(FileListCommand.Type.Data);
        long maxListTime = properties.getMaxFileListingTime();
        Response response = invoker.execute(fileListCommand, maxListTime);
        response.checkForError();
        ArrayList<FileInfo> fileList =
                parser.convertToFileList(response.getValue(), FileType.DATA);
        bean.setDataFileList(fileList);    
    }
    
    /**
     * Same pattern for log files, stored under FileType.LOG.
     */
    public void retrieveLogFileList()
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveLogFileList", 
            "ISUSComLib");
        FileListCommand fileListCommand =
            new FileListCommand(FileListCommand.Type.Logs);
        long maxListTime = properties.getMaxFileListingTime();
        Response response = invoker.execute(fileListCommand, maxListTime);
        response.checkForError();
        ArrayList<FileInfo> fileList =
            parser.convertToFileList(response.getValue(), FileType.LOG);
        bean.setLogFileList(fileList);    
    }
    
    /**
     * Same pattern for schedule files, stored under FileType.SCHEDULE.
     */
    public void retrieveScheduleFileList()
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveScheduleFileList",
            "ISUSComLib");
        FileListCommand fileListCommand =
            new FileListCommand(FileListCommand.Type.Schd);
        long maxListTime = properties.getMaxFileListingTime();
        Response response = invoker.execute(fileListCommand, maxListTime);
        response.checkForError();
        ArrayList<FileInfo> fileList =
            parser.convertToFileList(response.getValue(), FileType.SCHEDULE);
        bean.setScheduleFileList(fileList);    
    }
    
    /**
     * Uploads use FileRcvCommand; package uploads carry no destination key.
     */
    public void uploadPackageFile(String srcFilePath)
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method uploadPackageFile",
            "ISUSComLib");
        FileRcvCommand fileRcvCommand = 
                new FileRcvCommand(FileRcvCommand.Type.Pkg);
        // No timeout is passed here; the transfer form of execute receives the listener and the
        // local source File instead.
        Response response = invoker.execute(listener, 
                fileRcvCommand, new File(srcFilePath));
        response.checkForError();
    }
    
    /**
     * dstKey names the destination calibration file; the revision-based overload passes a single
     * revision character as this key.
     */
    public void uploadCalibrationFile(String srcFilePath, String dstKey)
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method uploadCalibrationFile",
            "ISUSComLib");
        FileRcvCommand fileRcvCommand = 
                new FileRcvCommand(FileRcvCommand.Type.Cal, dstKey);
        Response response = invoker.execute(listener, 
                fileRcvCommand, new File(srcFilePath));
        response.checkForError();
    }
    
    /**
     * Picks the revision from a fresh calibration listing. With useNextRev the latest revision is
     * advanced, for example 'C' to 'D'. Otherwise the latest file is deleted and the upload reuses
     * its revision.
     */
    public void uploadCalibrationFile(String srcFilePath, boolean useNextRev)
            throws CommInterfaceException, SharedCoreException {
        retrieveCalibrationFileList();
        char revision = bean.getLatestCalFileRevision();
        
        if (useNextRev) {
            // At 'Z' the next revision stays 'Z', so the upload targets the existing latest
            // revision without the delete done in the other branch.
            revision = bean.getNextCalFileRevision(revision);
        } else {
            // This branch requires at least one listed calibration file, because the latest file's
            // size sets the delete timeout.
            FileInfo fileInfo = bean.getLatestCalibrationFile();
            // The delete is executed and checked before the upload of the same revision starts.
            deleteCalibrationFile(String.valueOf(revision), fileInfo.getSizeInt());
        }
        this.uploadCalibrationFile(srcFilePath, String.valueOf(revision));
    }
    
    public void uploadScheduleFile(String srcFilePath)
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method uploadScheduleFile",
            "ISUSComLib");
        FileRcvCommand fileRcvCommand =
            new FileRcvCommand(FileRcvCommand.Type.Schd);
        Response response = invoker.execute(listener,
                fileRcvCommand, new File(srcFilePath));
        response.checkForError();    
    }
    
    /**
     * The checksum is passed to the command alongside the Prog type.
     */
    public void uploadFirmwareFile(String srcFilePath, String checksum)
        throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method uploadFirmwareFile",
            "ISUSComLib");
        // Firmware uses the Prog type, unlike the other uploads, and goes through the same
        // listener-based transfer.
        FileRcvCommand fileRcvCommand =
            new FileRcvCommand(FileRcvCommand.Type.Prog, checksum);
        Response response = invoker.execute(listener,
                fileRcvCommand, new File(srcFilePath));
        response.checkForError();    
    }
    
    /**
     * Downloads use FileSndCommand and write to the local dstFilePath; package downloads need no
     * source key.
     */
    public void downloadPackageFile(String dstFilePath) 
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method downloadPackageFile",
            "ISUSComLib");
        FileSndCommand fileSndCommand = 
                new FileSndCommand(FileSndCommand.Type.Pkg);
        Response response = invoker.execute(listener, 
                fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    /**
     * srcKey selects the calibration file on the instrument; downloadLatestRevisionCalFile passes
     * a revision character here.
     */
    public void downloadCalibrationFile(String srcKey, String dstFilePath) 
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method downloadCalibrationFile",
            "ISUSComLib");
        FileSndCommand fileSndCommand = 
                new FileSndCommand(FileSndCommand.Type.Cal, srcKey);
        Response response = invoker.execute(listener, 
                fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    /**
     * srcKey selects which data file to send; the result is written to dstFilePath.
     */
    public void downloadDataFile(String srcKey, String dstFilePath)
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method downloadDataFile",
            "ISUSComLib");
        FileSndCommand fileSndCommand =
                new FileSndCommand(FileSndCommand.Type.Data, srcKey);
        Response response = invoker.execute(listener, 
                fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    public void downloadLogFile(String srcKey, String dstFilePath)
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method downloadLogFile",
            "ISUSComLib");
        FileSndCommand fileSndCommand =
            new FileSndCommand(FileSndCommand.Type.Log, srcKey);
        Response response = invoker.execute(listener, 
                fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    public void downloadScheduleFile(String dstFilePath)
                throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method downloadScheduleFile",
            "ISUSComLib");
        FileSndCommand fileSndCommand =
            new FileSndCommand(FileSndCommand.Type.Schd);
        Response response = invoker.execute(listener,
                fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    /**
     * Makes two instrument round trips: a calibration listing to find the latest revision, then a
     * transfer of that revision.
     */
    public void downloadLatestRevisionCalFile(String dstFilePath)
            throws CommInterfaceException, SharedCoreException {
        char lastRevision = getLatestCalFileRevision();
        downloadCalibrationFile(String.valueOf(lastRevision), dstFilePath);
    }
    
    /**
     * fileSize sets the erase timeout through getMaxFileEraseTime; the cached listing is not
     * refreshed after the delete.
     */
    public void deleteDataFile(String srcKey, int fileSize) 
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method deleteDataFile",
            "ISUSComLib");
        FileDelCommand fileDelCommand = 
                new FileDelCommand(FileDelCommand.Type.Data, srcKey);
        long maxEraseTime = getMaxFileEraseTime(fileSize);
        Response response = invoker.execute(fileDelCommand, 
                maxEraseTime);
        response.checkForError();
    }
    
    public void deleteLogFile(String srcKey, int fileSize) 
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method deleteLogFile",
            "ISUSComLib");
        FileDelCommand fileDelCommand =
                new FileDelCommand(FileDelCommand.Type.Log, srcKey);
        long maxEraseTime = getMaxFileEraseTime(fileSize);
        Response response = invoker.execute(fileDelCommand, 
                maxEraseTime);
        response.checkForError();
    }
    
    /**
     * Used by uploadCalibrationFile before re-uploading the same revision; the timeout scales with
     * fileSize.
     */
    public void deleteCalibrationFile(String srcKey, int fileSize) 
            throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method deleteCalibrationFile",
            "ISUSComLib");
        FileDelCommand fileDelCommand =
                new FileDelCommand(FileDelCommand.Type.Cal, srcKey);
        long maxEraseTime = getMaxFileEraseTime(fileSize);
        Response response = invoker.execute(fileDelCommand,
                maxEraseTime);
        response.checkForError();
    }
    
    /**
     * Returns the raw response text unparsed, unlike the listings, and uses its own display
     * timeout.
     */
    public String displayScheduleFile()
                throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method displayScheduleFile",
            "ISUSComLib");
        FileDispCommand fileDispCommand =
            new FileDispCommand(FileDispCommand.Type.Schd);
        long maxDispTime = properties.getMaxFileDisplayTime();
        Response response = invoker.execute(fileDispCommand,
                maxDispTime);
        response.checkForError();
        return response.getValue();
    }
}

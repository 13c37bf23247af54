package com.lorremex.dacnet.destination;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.timestamp.AsciiTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.BinaryTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampDefn;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampType;
import com.lorremex.dacnet.tam.FrontEndListener;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.DacnetUtil;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <code>Destination</code> to a file.
 * An output for <code>TelemetryFrame</code>s.
 * Extends <code>TelemetryDestination</code> abstract class.
 *
 */
public class FileDestination extends TelemetryDestination {

    /**
     * Date part of every file name, e.g. 2013-06-25. Append mode looks for files whose names
     * contain the base name plus this date.
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Zero-padded 24-hour fields, e.g. 11-35-27. They make the names of one day sort by time,
     * which the append search relies on.
     */
    public final static String TIME_FORMAT = "HH-mm-ss";
    public final static String TLF_LOG_EXT = ".tlf";
    /**
     * Added after the full file name, so a locked file reads e.g. name.tlf.lock and no longer ends
     * with the log extension.
     */
    public final static String LOCK_EXT = ".lock";
    // Minutes added to the current time before computing the first rollover time.
    private final static int INITIAL_ROLLOVER_BUFFER = 5;
    // Tag that marks the end of the header document.
    private final static String HEADER_DOC_TAG = "</TelemetryLog>";
    // Base file name for this destination
    private String baseName;
    // Name consists of base name, date and time
    private String fileNmPrefix;
    // Suffix added to the file name to differentiate between system output logs.
    private String fileNmSuffix;
    // File extension
    private String extension;
    // The absolute portion of the directory path to the file destination
    private String absolutePath;
    // The relative portion of the path to the file destination
    private String relativePath;
    // Flag for determining whether or not to append to previous files
    // with the same date
    private boolean appendMode;
    // If true a time stamp is written with each frame stored
    private boolean timeStamped;
    // Name of the current file
    private String fileName;
    // Full path of the current file
    private String filePath;
    // The date and time for creating a new file if file rollover is enabled.
    private Date nextFileCreationTime;
    // Communication object with front end
    private FrontEndListener frontEndListener;
    // Output stream to a log file
    private FileOutputStream fout;
    // Formatting objects
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    // Flag to check if header has been written
    private boolean wroteHeader;
    // Flag to see if file is currently open for writing
    private boolean fileIsOpen;
    // Determines whether file rollover at midnight each day is enabled
    private boolean fileRolloverEnabled;
    // Number of frames logged since the destination was opened
    private long frameCount;

    /**
     * Class constructor requiring base name, file name suffix, file extension,
     * the absolute path of the destination, and timestamp/append modes.
     *
     * @param identifier Destination identifier
     * @param baseName the base name of the file
     * @param fileSuffix suffix of the file name
     * @param extension file extension
     * @param absolutePath the absolute portion of the full path of
     * the file destination.
     * @param appendMode "true" if frames/telemetry data should be appended to previous
     * file of the same name if it exists.
     * @param timeStamped "true" if each data frame should be time stamped.
     */
    public FileDestination(String identifier, String baseName,
            String fileSuffix, String extension,
            String absolutePath, boolean appendMode, boolean timeStamped) {

        // The suffix is set after delegating because the base constructor resets it to an empty
        // string.
        this(identifier, baseName, extension, absolutePath, appendMode, timeStamped);

        this.fileNmSuffix = fileSuffix;
    }

    /**
     * Class constructor requiring base name, file extension,
     * the absolute path of the destination, and timestamp/append modes.
     *
     * @param identifier Destination identifier
     * @param baseName the base name of the file
     * @param extension file extension
     * @param absolutePath the absolute portion of the full path of
     * the file destination.
     * @param appendMode "true" if frames/telemetry data should be appended to previous
     * file of the same name if it exists.
     * @param timeStamped "true" if each data frame should be time stamped.
     */
    public FileDestination(String identifier, String baseName, String extension,
            String absolutePath, boolean appendMode, boolean timeStamped) {
        // Rollover is always off through this constructor. The extension is set afterwards because
        // the base constructor resets it to .tlf.
        this(identifier, baseName, absolutePath, appendMode, timeStamped, false);

        this.extension = extension;
    }

    /**
     * Class constructor requiring base name, the absolute path of the destination,
     * and timestamp/append modes.  File extension defaults to .tlf.
     *
     * File name format: "basename_yyyy-MM-dd_HH-mm-ss.tlf"
     * eg. "MicroLogger_2013-06-25_11-35-27.tlf".
     * <p>
     * @param identifier Destination identifier
     * @param baseName the base name of the file
     * @param absolutePath the absolute portion of the full path of
     * the file destination.
     * @param appendMode "true" if frames/telemetry data should be appended to previous
     * file of the same name if it exists.
     * @param timeStamped "true" if each data frame should be time stamped.
     */
    public FileDestination(String identifier, String baseName,
            String absolutePath, boolean appendMode,
            boolean timeStamped) {
       this(identifier, baseName, absolutePath, appendMode, timeStamped, false);
    }

    /**
     * Class constructor requiring base name, the absolute path of the destination,
     * timestamp/append and file rollover modes.
     * File extension defaults to .tlf.
     *
     * File name format: "basename_yyyy-MM-dd_HH-mm-ss.tlf"
     * eg. "MicroLogger_2013-06-25_11-35-27.tlf".
     * <p>
     * @param identifier Destination identifier
     * @param baseName the base name of the file
     * @param absolutePath the absolute portion of the full path of
     * the file destination.
     * @param appendMode "true" if frames/telemetry data should be appended to previous
     * file of the same name if it exists.
     * @param timeStamped "true" if each data frame should be time stamped.
     * @param rolloverEnabled rollover enabled flag
     */
    public FileDestination(String identifier, String baseName, String absolutePath,
            boolean appendMode, boolean timeStamped, boolean rolloverEnabled) {
        super(identifier);
        this.baseName = baseName;
        this.absolutePath = absolutePath;
        this.appendMode = appendMode;
        this.timeStamped = timeStamped;
        this.fileNmSuffix = "";
        this.fileNmPrefix = "";
        this.extension = TLF_LOG_EXT;
        setFileIsOpen(false);
        // Each destination keeps its own formatters because SimpleDateFormat instances are not
        // thread-safe.
        timeFormat = new SimpleDateFormat(TIME_FORMAT);
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        setFileRolloverEnabled(rolloverEnabled);

        // The first rollover is computed from five minutes ahead. A start at 23:57 is treated as
        // 00:02 of the next day.
        Calendar curDate = Calendar.getInstance();
        curDate.add(Calendar.MINUTE, INITIAL_ROLLOVER_BUFFER);
        nextFileCreationTime = DacnetUtil.getMidnightNextDay(curDate.getTime());
    }

    /**
     * Access to the base file name
     *
     * @return Base file name, can be null.
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Access to the absolute portion of the file path: from the root of the file system
     * to the base directory of the file destination(not including the relative path or
     * the filename or its extension)
     *
     * @return Absolute portion of the full file path, can be null.
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Storage for the relative portion of the file path: from the base directory of the
     * file destination and the file name or its extension)
     *
     * @param relativePath
     */
    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    /**
     * Access to the relative portion of the file path: from the base directory of the
     * file destination and the file name or its extension)
     *
     * @return Relative portion of the full file path, can be null.
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Access to append mode
     *
     * @return Append mode
     */
    public boolean getAppendMode() {
        return appendMode;
    }

    /**
     * Access to timestamp flag
     *
     * @return Timestamp flag
     */
    public boolean getTimeStamed() {
        return timeStamped;
    }

    /**
     * Get the file name without the lock extension.
     *
     * @return Unlocked file name
     */
    public String getUnlockFileName() {
        // The prefix is set only when setFileName(Date) creates a new file. A file reused in
        // append mode leaves the prefix as it was.
        return fileNmPrefix + fileNmSuffix + extension;
    }

    /**
     * Get the file name prefix without extension and lock extension.
     *
     * @return File name prefix
     */
    public String getFileNamePrefix() {
        return fileNmPrefix;
    }
    /**
     * Store the name of the file. Used to record change in actual name due to changes
     * in file lock status.
     *
     * @param fileName The file name to set.
     */
    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Get the Name of the logging file
     *
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Get the full path to the directory where the file destination is.
     * This is the combination of the absolute path and the relative path.
     *
     * @return Directory path portion of the full file path for the log.
     */
    private String getDirectoryPath() {
        String dirPath = absolutePath;

        if (relativePath != null) {
            // With no relative path, the directory is the absolute path alone.
            dirPath += File.separator + relativePath;
        }
        return dirPath;
    }

    /**
     * Set the full path of the current file from the directory path and the file name.
     *
     * @param fileName Name of file
     */
    private void setFilePath(String fileName) {
        filePath = getDirectoryPath() + File.separator + fileName;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Create a new current file name and set properties accordingly.  Create a new file if
     * one with the same name does not exist.
     * If file exists and headers were written to it they are marked
     * as such.
     *
     * @param curTime current time
     * @throws DacnetException
     */
    public void setFileName(Date curTime) throws DacnetException {
        int i;
        File telemDir;
        String[] fileList;

        // Day key shared by all files of that date, e.g. MicroLogger_2013-06-25.
        String fileNmSubStr = baseName + "_" + dateFormat.format(curTime);
        // Cleared so the append search starts with no candidate, and a new file is made when
        // nothing matches.
        fileName = null;

        telemDir = new File(getDirectoryPath());

        if (!telemDir.exists()) {
            telemDir.mkdirs();
        }

        // Append mode reuses the greatest matching name for the day. With zero-padded times that
        // is the latest file, and a locked name sorts after its unlocked form. A name qualifies
        // when it contains the day key and ends with this destination's suffix and extension,
        // locked or not.
        if (appendMode) {
            fileList = telemDir.list();
            for (i = 0; i < fileList.length; ++i) {
                if ((fileList[i].indexOf(fileNmSubStr) >= 0)
                        && hasOwnEnding(fileList[i], fileNmSubStr)
                        && ((fileName == null)
                        || (fileName.compareTo(fileList[i]) < 0))) {
                    setFileName(fileList[i]);
                    setFilePath(fileName);
                    // A reused file is taken to already carry its header.
                    setWroteHeader(true);
                }
            }
        }
        if (fileName == null) {
            // Gives e.g. MicroLogger_2013-06-25_11-35-27, to which the suffix and extension are
            // added.
            fileNmPrefix = fileNmSubStr + "_" + timeFormat.format(curTime);
            setFileName(fileNmPrefix + fileNmSuffix + extension);
            setFilePath(fileName);
            try {
                File logFile = new File(filePath);
                // If a file of this name already exists, it is left as it is and reused.
                logFile.createNewFile();

            } catch (IOException ioEx) {
                String nodeID = "DataAcquisition";
                EventLog.instance().error(LogMessage.M6350, nodeID, filePath, ioEx);
                // fileName and filePath already point at the file that could not be created.
                throw new DacnetException("File " + getFileName() + " creation error.", ioEx);
            }
            // A newly made file has no header yet.
            setWroteHeader(false);
        }
    }

    /**
     * Check that a name containing the day key ends with this destination's suffix and
     * extension, with or without the lock extension.
     */
    private boolean hasOwnEnding(String name, String daySubStr) {
        int endStart = name.indexOf(daySubStr) + daySubStr.length() + 1 + TIME_FORMAT.length();
        if (endStart > name.length()) {
            return false;
        }
        String ending = name.substring(endStart);
        String ownEnding = fileNmSuffix + extension;
        return ending.equals(ownEnding) || ending.equals(ownEnding + LOCK_EXT);
    }

    /**
     * Change a file's name to a new name.The filename contains only the name of the file
     * not the directory.  The directory path is prefixed to the input new name to give the
     * full path name.
     *
     * @param newName Name to change file to
     * @return true if rename successful.
     */
    private boolean renameFile(String newName) {
        boolean done;

        File logFile = new File(filePath);
        File newFile = new File(getDirectoryPath() + File.separator+ newName);

        // On failure the current name and path stay unchanged. How File.renameTo behaves,
        // including for a file held open, depends on the platform.
        if (done = logFile.renameTo(newFile)) {
            setFileName(newName);
            setFilePath(newName);
        }
        return done;
    }

    /**
     * Set the wroteHeader flag for the file.
     *
     * @param wroteHeader the wroteHeader to set
     */
    public void setWroteHeader(boolean wroteHeader) {
        this.wroteHeader = wroteHeader;
    }

    /**
     * Sets whether the file being storing is open.
     *
     * @param fileIsOpen
     */
    private void setFileIsOpen(boolean fileIsOpen) {
        this.fileIsOpen = fileIsOpen;
    }

    /**
     * Checks if the file is currently open
     *
     * @return fileIsOpen
     */
    public boolean getFileIsOpen() {
        return fileIsOpen;
    }

    /**
     * @param rolloverEnabled the fileRolloverEnabled to set
     */
    public final void setFileRolloverEnabled(boolean rolloverEnabled) {
        this.fileRolloverEnabled = rolloverEnabled;
    }

    /**
     * Has the header been written to the file for the current set date?
     *
     * @return true if the header has been written to the file.
     */
    public boolean headerWrote() {
        return wroteHeader;
    }

    /**
     * Write header to file destination.
     *
     * @param xmlHeader Log file header
     * @throws DacnetException
     */
    private void writeHeader(String xmlHeader) throws DacnetException {
        String message;
        try {
            fout.write(xmlHeader.getBytes());
            setWroteHeader(true);
        } catch (IOException ioEx) {
            message = "Header write error";
            throw new DacnetException(message, ioEx);
        }
    }

    /**
     * Open a stream for writing the file.
     *
     * @param frontEndListener
     * @return true if open was successful
     */
    public boolean open(FrontEndListener frontEndListener) {
        this.frontEndListener = frontEndListener;
        // The count restarts with every open. Rollovers do not reset it.
        frameCount = 0;
        try {
            // Opened in append mode, so reopening an existing file adds to it instead of
            // truncating it.
            fout = new FileOutputStream(filePath, true);
            setFileIsOpen(true);
            return true;

        } catch (FileNotFoundException fnfEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6353, nodeID, filePath, fnfEx);
            // Failure is reported only by the return value. fileIsOpen is not changed.
            return false;
        }
    }

    /**
     * Open a file output stream.
     *
     * @throws DacnetException
     */
    private void privateOpen() throws DacnetException {
        try {
            // Unlike open, this neither records the listener, resets the frame count nor marks the
            // file open. Callers handle that.
            fout = new FileOutputStream(filePath, true);

        } catch (FileNotFoundException fnfEx) {
            throw new DacnetException("File open error.", fnfEx);
        }
    }

    /**
     * Send data from frame to file destination.Final step in frame processing
     *
     * @param telemFrame Frame being processed
     * @return true
     */
    @Override
    public boolean acceptFrame(TelemetryFrame telemFrame) {

        TelemetryFrameDefn frameDefn;
        AsciiTimeStamp ascStampDefn;
        BinaryTimeStamp binStampDefn;
        TimeStampDefn stampDefn;

        if (loggingIsEnabled()) {

            Date frameTimeStamp = telemFrame.getTimeStamp();
            // The check uses the frame's own time stamp and runs before writing, so the first
            // frame past the boundary goes into the new file.
            if (fileRolloverEnabled
                    && frameTimeStamp.after(nextFileCreationTime)) {
                fileRollOver();
            }
            // Frames that arrive while no file is open are dropped.
            if (fileIsOpen) {
                frameDefn = telemFrame.getFrameDefn();
                stampDefn = frameDefn.getTimeStampDefn();

                try {
                    // This order fixes the record layout: ASCII stamp, then header and frame, then
                    // binary stamp.
                    if (timeStamped
                            && stampDefn instanceof AsciiTimeStamp) {
                        ascStampDefn = (AsciiTimeStamp) stampDefn;
                        writeAsciiTimeStamp(ascStampDefn, frameTimeStamp);
                    }
                    writeDataFrame(telemFrame);
                    if (timeStamped
                            && stampDefn instanceof BinaryTimeStamp) {
                        binStampDefn = (BinaryTimeStamp) stampDefn;
                        writeBinaryTimeStamp(binStampDefn, frameTimeStamp);
                    }
                    fout.flush();
                } catch (IOException ioEx) {

                    // The frame that failed is not written again. Logging continues in a new file.
                    openNewFile();
                }
            }
        }
        // Always true, even when the frame was dropped or its write failed.
        return true;
    }

    /**
     * Close the file handle.
     *
     * @return true if the file was closed without error
     */
    @Override
    public boolean close() {
        // If no stream was ever opened, this only marks the destination closed.
        if (fout != null) {

            try {
                fout.close();

            } catch (IOException ioEx) {
                String nodeID = "DataAcquisition";
                EventLog.instance().error(LogMessage.M6354, nodeID, filePath, ioEx);
                // On a close error, fileIsOpen keeps its previous value.
                return false;
            }
        }
        setFileIsOpen(false);
        return true;
    }

    /**
     * Lock the current log file by changing the extension of the file name.
     *
     * @throws DacnetException if the file name for the current logging file is null, doesn't have a
     * valid extension, or it can't be renamed.
     */
    public void lock() throws DacnetException {

        String fileNm = getFileName();

        // Only a name ending in the log extension can be locked, e.g. X.tlf becomes X.tlf.lock. A
        // null or already locked name is an error.
        if ((fileNm != null) && (fileNm.endsWith(extension))) {
            if (!renameFile(fileNm + LOCK_EXT)){
                EventLog.instance().error(LogMessage.M6351, "DataAcquisition", fileNm);
                throw new DacnetException("Rename error for file " + fileNm);
            }
        } else {
            EventLog.instance().error(LogMessage.M6351, "DataAcquisition", fileNm);
            throw new DacnetException("Invalid extension for file " + fileNm);
        }
    }

    /**
     * Unlock the current log file by changing the extension from the lock extension
     * to the log extension.
     *
     * @throws DacnetException
     */
    public void unlock() throws DacnetException {
        String fileNm = getFileName();
        String nodeID = "DataAcquisition";

        if ((fileNm != null) && (fileNm.endsWith(LOCK_EXT))) {
            // Strips the lock extension. X.tlf.lock has 10 characters, so endIndex 5 leaves X.tlf.
            int endIndex = fileNm.length() - LOCK_EXT.length();

            if (!renameFile(fileNm.substring(0, endIndex))) {
                EventLog.instance().error(LogMessage.M6355, nodeID, fileNm);
                throw new DacnetException("Rename error for file " + fileNm);
            }
        } else {
            EventLog.instance().error(LogMessage.M6355, nodeID, fileNm);
            throw new DacnetException("Invalid extension for file " + fileNm);
        }
    }

    /**
     * Unlock the file by changing the file name.
     *
     * @param fileName
     * @throws DacnetException
     */
    private void unlock(String fileName) throws DacnetException {
        // Points the name and path at another file for the rename, then restores the current ones
        // in finally. The current file's state is therefore unchanged whether or not the rename
        // succeeds.
        String curFile = getFileName();
        setFileName(fileName);
        setFilePath(fileName);

        try {
            unlock();
        } catch (DacnetException dacEx) {
            throw dacEx;
        } finally {
            setFileName(curFile);
            setFilePath(curFile);
        }
    }

    /**
     * Try to open a new file because there was an error writing a frame to the file.
     */
    private void openNewFile() {
        // The new name comes from the wall-clock time, not from the frame time.
        Date curTime = Calendar.getInstance().getTime();
        String xmlHeader = null;
        try {
            fout.close();
        } catch (IOException ioEx) {
            EventLog.instance().debug("Error closing current data log file", "DataAcquisition", ioEx);
        }
        if (fileRolloverEnabled) {
            try {
                // Rollover reads the header from the current file, so a new file needs a copy.
                xmlHeader = getXMLHeader();
            } catch (DacnetException dacEx) {
                // getXMLHeader has logged the error. The new file is opened without a header.
            }
        }
        EventLog.instance().debug("Attempting to open a new data log file.", "DataAcquisition");
        try {
            // The new file is locked before its stream opens, so writing happens on the .lock
            // name. A file reused in append mode is already locked and keeps its header.
            setFileName(curTime);
            if (!getFileName().endsWith(LOCK_EXT)) {
                lock();
            }
            privateOpen();
            if ((xmlHeader != null) && !headerWrote()) {
                writeHeader(xmlHeader);
            }
        } catch (DacnetException ioEx) {
            // On failure fout still holds the closed stream. The next frame write then fails and
            // this method runs again.
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6353, nodeID, filePath, ioEx);
        }
    }

    /**
     * Write telemetry frame data and header to the file.
     *
     * @param telemFrame
     * @throws IOException
     */
    private void writeDataFrame(TelemetryFrame telemFrame) throws IOException {
        byte[] header = telemFrame.getHeader();
        byte[] frame = telemFrame.getFrame();

        try {
            fout.write(header);
            // Only the first getFrameLength bytes of the frame array are data.
            fout.write(frame, 0, telemFrame.getFrameLength());
            // Counted only after both writes succeed. The listener sees the running total since
            // open.
            frameCount++;
            frontEndListener.loggedFrameCount(getIdentifier(), frameCount);

        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6358, nodeID, getFileName(), ioEx);
            throw ioEx;
        }
    }

    /**
     * Write out ASCII time stamp.
     * This is calculated by the AsciiTimeStamp object.
     * It is written at the beginning of the frame data.
     *
     * @param stampDefn timestamp definition
     * @param timeStamp time stamp
     * @throws java.io.IOException
     */
    private void writeAsciiTimeStamp(AsciiTimeStamp stampDefn,
            Date timeStamp) throws IOException {

        String ascTimeStamp;

        try {
            ascTimeStamp = stampDefn.getTimeFormat().format(timeStamp);
            fout.write(ascTimeStamp.getBytes());
            // The delimiter separates the ASCII stamp from the header bytes that follow.
            fout.write(stampDefn.getDelimiter());

        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6358, nodeID, getFileName(), ioEx);
            throw ioEx;
        }
    }

    /**
     * Write out binary time stamp
     *
     * This is calculated by the BinaryTimeStamp object and
     * is written after the frame data.
     *
     * @param stampDefn time stamp definition
     * @param timeStamp time stamp
     * @throws java.io.IOException
     */
    private void writeBinaryTimeStamp(BinaryTimeStamp stampDefn,
            Date timeStamp) throws IOException {

        byte[] stampBytes;

        // Any stamp type other than UNIX64BIT uses the other conversion.
        if (stampDefn.getStampType() == TimeStampType.UNIX64BIT) {
            stampBytes = BinaryTimeStamp.convertDateToUnix64(timeStamp);
        } else {
            stampBytes = BinaryTimeStamp.convertDateToLorremex(timeStamp);
        }

        try {
            fout.write(stampBytes);

        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6358, nodeID, getFileName(), ioEx);
            throw ioEx;
        }
    }

    /**
     * Get the XML header from the telemetry log.The header has the tag </TelemetryLog>
     *
     * @return The XML header string terminated by the TelemetryLog tag.
     * @throws DacnetException In a file read error
     */
    private String getXMLHeader() throws DacnetException {
        // Reads in 1000-byte chunks until the end tag appears. Searching the whole accumulated
        // text finds a tag that is split across two chunks.
        byte inBuffer[] = new byte[1000];
        boolean done = false;
        int numBytesRead = 0;
        FileInputStream fileIn = null;
        String nodeID;

        try {
            fileIn = new FileInputStream(getFilePath());

        } catch (FileNotFoundException fnfEx) {
            nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6353, nodeID, getFileName(), fnfEx);
            throw new DacnetException("Error obtaining XML header.");
        }
        StringBuilder xmlHeader = new StringBuilder();

        try {
            while ((numBytesRead >= 0) && (!done)) {
                numBytesRead = fileIn.read(inBuffer);
                xmlHeader.append(new String(inBuffer));
                if (xmlHeader.lastIndexOf(HEADER_DOC_TAG) >= 0) {
                    done = true;
                }
            }
        } catch (IOException ioEx) {
            nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6357, nodeID, getFileName(), ioEx);
            throw new DacnetException("Error obtaining XML header.");
        } finally {
            try {
                fileIn.close();
            } catch (IOException ioEx) {
                EventLog.instance().debug("Error closing file stream " + getFilePath()
                        + " while reading XML log header",
                        "DataAcquisition", ioEx);
            }
        }
        // A file with no end tag is an error, so a file without an XML header cannot roll over.
        if (!done) {
            nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6357, nodeID, getFileName());
            String msg = "Error obtaining XML header.";
            throw new DacnetException(msg);
        }
        // Keeps the text through the end of the tag. For a tag ending at character 1515, two reads
        // are made and the first 1515 characters are returned.
        return xmlHeader.substring(0, xmlHeader.lastIndexOf(HEADER_DOC_TAG) + HEADER_DOC_TAG.length());
    }

    /**
     * Change the current logging file to a new one with a new date and time in its name.
     * If no error occured put an XML header in the file.
     * Do not call this method if the destination is an ASCII logger which doesn't have
     * XML headers.  If an error occurs the current file continues to be used.
     */
    private void fileRollOver() {
        // One wall-clock time names the new file and sets the next rollover. A rollover at
        // 00:00:03 on the 26th computes the next one from that date.
        Date curDate = new Date();
        FileOutputStream curFout = fout;
        String curFileName = getFileName();
        // Saved so that a failure anywhere below can restore the current stream, name and header
        // flag.
        boolean curWroteHeader = headerWrote();

        setFileIsOpen(false);
        try {
            // The header is read from the current file, so this must run before setFileName moves
            // the path to the new file.
            String xmlHeader = getXMLHeader();
            setFileName(curDate);
            // The stream is opened on the unlocked name, and the file is then renamed to its lock
            // name while open.
            privateOpen();
            lock();
            // The new file starts with a copy of the old file's header.
            writeHeader(xmlHeader);
            setFileIsOpen(true);
        } catch (DacnetException dacEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6356, nodeID, getFileName(), dacEx);
            // restore current stream so rolled over file retried at next frame.
            if (fout != curFout) {
                try {
                    fout.close();
                } catch (IOException ioEx) {
                    EventLog.instance().debug("Error closing new data log file", "DataAcquisition", ioEx);
                }
            }
            fout = curFout;
            setFileName(curFileName);
            setFilePath(curFileName);
            setWroteHeader(curWroteHeader);
            setFileIsOpen(true);
            // nextFileCreationTime is left unchanged, so the next frame tries the rollover again.
            return;
        }
        // close the current stream as it is no longer needed.
        try {
            // The old stream is closed only once the new file is open and has its header.
            curFout.close();

        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6354, nodeID, getFileName(), ioEx);
        }
        try {
            // The old file gets its log extension back once it is no longer being written.
            unlock(curFileName);
        } catch (DacnetException dacEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6355, nodeID, getFileName(), dacEx);
        }
        nextFileCreationTime = DacnetUtil.getMidnightNextDay(curDate);
    }
}

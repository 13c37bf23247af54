/*
 * Holds per-type FileInfo lists in the FileManagerBean base and derives calibration revisions from
 * file names. The revision is the character at CAL_REVISION_INDEX, and the latest calibration file
 * is the one whose name sorts last as a String. FileManager fills these lists from instrument
 * listings and reads the revisions back.
 */
package com.lorremex.isus.isuscom;

import com.lorremex.shared.filemanager.FileManagerBean;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.util.FileType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public class ISUSFileManagerBean extends FileManagerBean {
    
    /** Index of the revision character in the name of ISUS calibration files */
    public static int CAL_REVISION_INDEX = 7;
    
    public ISUSFileManagerBean() {
        // Starts from an empty type collection, then registers the four types one by one with
        // empty lists.
        super(new ArrayList<FileType>());
        setFileList(FileType.CAL, new ArrayList<FileInfo>());
        setFileList(FileType.SCHEDULE, new ArrayList<FileInfo>());
        setFileList(FileType.DATA, new ArrayList<FileInfo>());
        setFileList(FileType.LOG, new ArrayList<FileInfo>());    
    }
    
    public ISUSFileManagerBean(Collection<FileType> types) {
        super(types);
    }
    
    public Collection<FileInfo> getCalibrationFileList() {
        return getFileList(FileType.CAL);
    }
    
    public void setCalibrationFileList(ArrayList<FileInfo> fileList) {
        setFileList(FileType.CAL, fileList);
    }
    
    public Collection<FileInfo> getDataFileList() {
        return getFileList(FileType.DATA);
    }
    
    public void setDataFileList(ArrayList<FileInfo> fileList) {
        setFileList(FileType.DATA, fileList);
    }
    
    public Collection<FileInfo> getLogFileList() {
        return getFileList(FileType.LOG);
    }
    
    public void setLogFileList(ArrayList<FileInfo> fileList) {
        setFileList(FileType.LOG, fileList);
    }
    
    public Collection<FileInfo> getScheduleFileList() {
        return getFileList(FileType.SCHEDULE);
    }
    
    public void setScheduleFileList(ArrayList<FileInfo> fileList) {
        setFileList(FileType.SCHEDULE, fileList);
    }
    
    /**
     * Linear scan that returns the first file whose revision character matches, or null when none
     * do.
     */
    public FileInfo getCalibrationFile(char revision) {
        FileInfo calFileInfo = null;
        for (FileInfo info : this.getFileList(FileType.CAL)) {
            if (revision == getCalFileRevision(info)) {
                calFileInfo = info;
                break;
            }
        }
        return calFileInfo;
    }
    
    /**
     * Orders files by name in a TreeMap, so a repeated name keeps the later entry. Names differing
     * only at index 7, such as 'B' and 'C', make the 'C' file latest. An empty list returns null.
     */
    public FileInfo getLatestCalibrationFile() {
        FileInfo calFileInfo = null;
        SortedMap<String, FileInfo> sortedFiles =
            new TreeMap<String, FileInfo>();
        for (FileInfo info : this.getFileList(FileType.CAL)) {
            sortedFiles.put(info.getName(), info);
        }
        if (!sortedFiles.isEmpty()) {
            calFileInfo = sortedFiles.get(sortedFiles.lastKey());
        }
        return calFileInfo;
    }
    
    private static char getCalFileRevision(FileInfo fileInfo){
        // '?' stands for no file, which happens when the calibration list is empty.
        char revision = '?';
        if (fileInfo != null) {
            revision = fileInfo.getName().charAt(CAL_REVISION_INDEX);
        }
        return revision;
    }
    
    public char getLatestCalFileRevision() {
        FileInfo fileInfo = this.getLatestCalibrationFile();
        return getCalFileRevision(fileInfo);
    }
    
    public char getNextCalFileRevision(char revision) {
        char nextRevision;
        
        // 'Z' is the ceiling and is returned unchanged; any other character advances by one code
        // point, for example 'A' becomes 'B'.
        if (revision == 'Z') {
            nextRevision = revision;
        } else {
            nextRevision = (char)(revision + 1);
        }
        return nextRevision;
    }

}

/*
 * Keeps running counts of telemetry frames received during an acquisition, both as totals across
 * all frames and as one row per frame definition. The constructor gives each frame definition a
 * row index, records the mapping from identifier to row, and wraps the rows in a table model. Each
 * setter looks up the row by frame identifier, increments a total and the row's counter, and
 * writes the new count into that row's table cell. The getters return totals as strings, and reset
 * clears the totals and every row.
 */
package com.lorremex.shared.ui.acquisition;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class DataAcquisitionsStats {
    
    private InstrumentPackage instrPkg;
    /**
     * Sorted by row index, so iterating it yields the rows in index order; the table model is
     * built over this same map.
     */
    private SortedMap<Integer, FrameStats> frameStatsMap;
    /**
     * Maps a frame identifier to its row index; every setter goes through it to reach its row in
     * frameStatsMap.
     */
    private Map<String, Integer> lookupMap;
    private FrameStatsTableModel fstm;
    private long totalLostBytes;
    private long totalGoodFrames;
    private long totalBadFrames;
    private long totalRecoveredFrames;
    
    
    public DataAcquisitionsStats(InstrumentPackage instrPkg) {
        this(instrPkg, null);
    }
    
    public DataAcquisitionsStats(InstrumentPackage instrPkg, List<String> frameIDs) {
        
        this.instrPkg = instrPkg;
        lookupMap = new HashMap<String, Integer>();
        frameStatsMap = new TreeMap<Integer, FrameStats>();
            
        // With no ID list, each frame definition of the package gets a row, numbered from 0 in the
        // collection's iteration order. For example, three definitions become rows 0, 1 and 2.
        if (frameIDs == null) {
            Collection<TelemetryFrameDefn> frameDefns = instrPkg.getTelemetryFrameDefns();  
            int index = 0;
            
            for (TelemetryFrameDefn frameDefn : frameDefns) {
                FrameStats frameStat = new FrameStats(frameDefn, index);
                lookupMap.put(frameDefn.getIdentifier(), index);
                frameStatsMap.put(index, frameStat);
                index++;
            }
        }
        
        else {
            for (String frame : frameIDs) {
                // indexOf returns the first position, so a repeated ID maps to the same row and
                // rebuilds it in place.
                int index = frameIDs.indexOf(frame);
                TelemetryFrameDefn frameDefn = instrPkg.getTelemetryFrameDefn(frame);
                FrameStats frameStat = new FrameStats(frameDefn, index);
                lookupMap.put(frameDefn.getIdentifier(), index);
                frameStatsMap.put(index, frameStat);
            }
        }
        
        // Created only after every row exists, so the model covers all of them.
        fstm = new FrameStatsTableModel(frameStatsMap);
        
    }
    
    public void reset() {
        
        totalGoodFrames = 0;
        totalBadFrames = 0;
        totalRecoveredFrames = 0;
        totalLostBytes = 0;

        for (FrameStats frameStats : frameStatsMap.values()) {
            frameStats.reset();
        }
    }
   
    
    
    public TableModel getFstm() {
        return fstm; 
    }

    /**
     * Counts both valid and error frames. For example, 10 valid and 2 error frames give "12".
     */
    public String getReadFrames() {
        return String.valueOf(totalGoodFrames + totalBadFrames);
    }

    public void setValidFrames(String frameID) {
    
        totalGoodFrames += 1;
         
        // The frame ID must be one registered at construction; an unknown ID has no row index.
        Integer rowID = lookupMap.get(frameID);
        FrameStats data = frameStatsMap.get(rowID);
        
        int currrentRead = data.getFramesRead();
        data.setFramesRead(currrentRead+1);
        
        fstm.setValueAt(currrentRead+1, rowID, 2);
    }

    public String getValidFrames() {
        return String.valueOf(totalGoodFrames);
    }

    public String getErrorFrames() {
        return String.valueOf(totalBadFrames);
    }

    public String getLostBytes() {
        return String.valueOf(totalLostBytes);
    }

    public String getRecoveredFrames() {
        return String.valueOf(totalRecoveredFrames);
    }

    /**
     * Column 3 holds checksum errors and column 2 receives the row's total error count; frames
     * read is updated only in the row data.
     */
    public void setCheckSumFrameError(String frameID) {
        
        totalBadFrames += 1;
        
        Integer rowID = lookupMap.get(frameID);
        FrameStats data = frameStatsMap.get(rowID);
        
        int currrentRead = data.getChecksumErrors();
        data.setChecksumErrors(currrentRead+1);
        
        fstm.setValueAt(currrentRead+1, rowID, 3);
        fstm.setValueAt(data.getTotalFrameErrors(), rowID, 2);
        
        currrentRead = data.getFramesRead();
        data.setFramesRead(currrentRead+1);
        
    }

    /**
     * Same steps as the checksum case, but the counter goes into column 4.
     */
    public void setFrameCounterError(String frameID) {
        
        totalBadFrames += 1;
        
        Integer rowID = lookupMap.get(frameID);
        FrameStats data = frameStatsMap.get(rowID);
        
        int currrentRead = data.getCounterErrors();
        data.setCounterErrors(currrentRead+1);
        
        fstm.setValueAt(currrentRead+1, rowID, 4);
        fstm.setValueAt(data.getTotalFrameErrors(), rowID, 2);
        
        currrentRead = data.getFramesRead();
        data.setFramesRead(currrentRead+1);
        
    }

    /**
     * Same steps again, with status errors written to column 5.
     */
    public void setInvalidFrameError(String frameID) {
        
        totalBadFrames += 1;
        
        Integer rowID = lookupMap.get(frameID);
        FrameStats data = frameStatsMap.get(rowID);
        
        int currrentRead = data.getStatusErrors();
        data.setStatusErrors(currrentRead+1);
        
        fstm.setValueAt(currrentRead+1, rowID, 5);
        fstm.setValueAt(data.getTotalFrameErrors(), rowID, 2);
        
        currrentRead = data.getFramesRead();
        data.setFramesRead(currrentRead+1);
        
    }

    /**
     * Same steps again, with fitting errors written to column 6.
     */
    public void setErrorFrameValues(String frameID) {

        totalBadFrames += 1;
        
        Integer rowID = lookupMap.get(frameID);
        FrameStats data = frameStatsMap.get(rowID);
        
        int currrentRead = data.getFittingErrors();
        data.setFittingErrors(currrentRead+1);
        
        fstm.setValueAt(currrentRead+1, rowID, 6);      
        fstm.setValueAt(data.getTotalFrameErrors(), rowID, 2);
        
        currrentRead = data.getFramesRead();
        data.setFramesRead(currrentRead+1);
        
    }

    /**
     * Adds to a running total that only reset clears.
     */
    public void setLostBytes(long byteCount) {
    
        totalLostBytes += byteCount;
        
    }
    

}

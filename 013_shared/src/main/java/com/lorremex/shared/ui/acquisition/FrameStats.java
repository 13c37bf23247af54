package com.lorremex.shared.ui.acquisition;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;

/**
 * Telemetry stats for a given telemetry frame definition.
 * 
 */
public class FrameStats {

    /**
     * The parent telemetry frame definition.
     */
    private TelemetryFrameDefn frameDefn;
    
    /**
     * The ordinal of the frame.
     */
    private int ordinal;
    
    /**
     * The number of frames read.
     */
    private int framesRead = 0;
    
    /**
     * The number of checksum errors
     */
    private int checksumErrors = 0;
    
    /**
     * The number of frame counter errors
     */
    private int counterErrors = 0;
    
    /**
     * The number of fitting errors
     */
    private int fittingErrors = 0;
    
    /**
     * The number of status errors
     */
    private int statusErrors = 0;
    
    /**
     * The number of range errors
     */
    private int rangeErrors = 0;
    
    /**
     * Constructs the initial state of the frame stats for the given frame
     * @param frameDefn The corresponding telemetry frame definition
     * @param ordinal The ordinal of the frame
     */
    public FrameStats(TelemetryFrameDefn frameDefn, int ordinal) {
        // The frame definition must be non-null, because getFrameId reads from it on every call.
        this.frameDefn = frameDefn;
        this.ordinal = ordinal;
    }
    
    public String getFrameId() {
        return frameDefn.getIdentifier();
    }
    
    public int getOrdinal() {
        return ordinal;
    }

    public int getFramesRead() {
        return framesRead;
    }

    public void setFramesRead(int framesRead) {
        this.framesRead = framesRead;
    }

    public int getChecksumErrors() {
        return checksumErrors;
    }

    public void setChecksumErrors(int checksumErrors) {
        this.checksumErrors = checksumErrors;
    }

    public int getCounterErrors() {
        return counterErrors;
    }

    public void setCounterErrors(int counterErrors) {
        this.counterErrors = counterErrors;
    }

    public int getStatusErrors() {
        return statusErrors;
    }

    public void setStatusErrors(int statusErrors) {
        this.statusErrors = statusErrors;
    }

    public int getFittingErrors() {
        return fittingErrors;
    }

    public void setFittingErrors(int fittingErrors) {
        this.fittingErrors = fittingErrors;
    }

    public int getRangeErrors() {
        return rangeErrors;
    }

    public void setRangeErrors(int rangeErrors) {
        this.rangeErrors = rangeErrors;
    }

    /**
     * framesRead is not part of the total. For example, 2 checksum, 1 counter, 0 status, 3 fitting
     * and 0 range errors give 6.
     */
    public int getTotalFrameErrors() {
        return checksumErrors + counterErrors + statusErrors + fittingErrors + rangeErrors;
    }
    
    /**
     * Resets all counters to zero
     */
    public void reset() {
        // The frame definition and ordinal keep their values, so the same object can be reused for
        // a new run.
        framesRead = 0;
        checksumErrors = 0;
        counterErrors = 0;
        fittingErrors = 0;
        statusErrors = 0;
        rangeErrors = 0;
    }
}

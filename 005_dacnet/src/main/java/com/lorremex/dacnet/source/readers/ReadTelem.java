package com.lorremex.dacnet.source.readers;

/**
 * A simple Runnable that reads telemetry data from the source.
 */
public interface ReadTelem extends Runnable {

    /**
     * Return true if this thread is done reading.
     */
    boolean doneReading();

    /**
     * Reads telemetry data until {@link #setDoneReading(boolean)} is called with true to stop reading.
     */
    @Override
    void run();

    /**
     * Set this boolean true to indicate it's done reading. The run method will exit.
     */
    void setDoneReading(boolean done);
}

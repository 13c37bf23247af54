package com.lorremex.shared;

import com.lorremex.dacnet.source.TelemetrySource;

/**
 * The viewers attach the source from getTelemSource to the TAM before they call
 * startReadingDataFrames.
 */
public interface DataFrameReader
{
    /**
     * Starts reading data frames.
     */
    public void startReadingDataFrames();
    
    /**
     * Stops reading data frames.
     */
    public void stopReadingDataFrames();
    
    /**
     * Returns a TelemetrySource
     * 
     * @return TelemetrySource
     */
    public TelemetrySource getTelemSource();

} // End DataFrameReader

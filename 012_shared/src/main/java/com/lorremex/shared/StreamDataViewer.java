package com.lorremex.shared;

import com.lorremex.dacnet.destination.PipeDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.PipeSource;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.listener.LogFileListener;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Viewer for a live stream. The source is attached in every startAcquisition, so a run can follow
 * one that acquireStopped has taken down.
 */
public abstract class StreamDataViewer extends DataViewer
{
//====================================================================
// CONSTANTS
//====================================================================
    private static final String     TELEM_SOURCE_ID = "DataViewer";
    /**
     * The destination and the returned pipe source use the same identifier string.
     */
    private static final String     PIPED_DESTIN_ID = "PipedOutput";
    private static final String     PIPED_SOURCE_ID = "PipedOutput";

//====================================================================
// MEMBER VARIABLES
//====================================================================
    private DataFrameReader         frameReader;
    private PipeDestination         pipeDestin;
    
//====================================================================
// MEMBER FUNCTIONS
//====================================================================
    /**
     * Constructs a StreamDataViewer object.
     * 
     * @param frameReader - The reader that supplies the telemetry source
     * @param instrumentPkg - The instrument package
     * @param acqDataListener - An object that may be sent 
     *  data acquisition event notifications.
     * @param logFileListener - An object that may implement 
     *  the execution of specific log file behavior.
     */
    public StreamDataViewer(DataFrameReader  frameReader,
                            InstrumentPackage  instrumentPkg,
                            FrameCountListener acqDataListener,
                            LogFileListener    logFileListener)  throws SharedCoreException
    {
        // Call the DataViewer constructor to init the listeners and file map.
        super(instrumentPkg, acqDataListener, logFileListener);
        
        this.frameReader = frameReader;
        this.pipeDestin = null;
    }
    //----------------------------------------------------------------

    @Override
    public void startAcquisition() throws SharedCoreException
    {
        // Clear the lost total in the event they decide to do one run, 
        //  and then another.  Do this before the 
        //  sourceLostByteCount(TELEM_SOURCE_ID, 0) call.
        totalLost = 0;
        // totalLost must be zero before this call, or listeners would be sent the old total. setup
        // then attaches the reader's source before consumers are registered and acquisition
        // starts.
        sourceLostByteCount(TELEM_SOURCE_ID, 0);
        // Attach the telemetry source
        setup(instrumentPkg, frameReader.getTelemSource());
        // Start the data processing
        registerFrameConsumers();
        
        // Start acquisition
        start(instrumentPkg);
        
        // Tell frame reader to start reading frames.
        frameReader.startReadingDataFrames();
    }
    //----------------------------------------------------------------
    
    @Override
    public void stopAcquisition()
    {
        // Stop the frameReader, then stop acquisition in the
        //  TelemetryManager.
        EventLog.instance().debug("Stopping acquisition", "SharedLib");
        // The reader is stopped first, so no new frames arrive while acquisition stops and the
        // queue drains.
        frameReader.stopReadingDataFrames();
        
        stop(instrumentPkg);
        
        // Wait for any processing (data logging, data processing, 
        //  data conversion, etc) to finish.
        telemetryManager.waitForDispatchQueue();
        
        // Free up resources.
        telemetryManager.shutDown();
    }        
    //----------------------------------------------------------------

    /**
     * Starts the PipedOutput.
     */
    public PipeSource startPipedOutput() throws SharedCoreException
    {
        PipedOutputStream outStrm;
        PipedInputStream inStrm;
        
        // Both streams are passed to the destination. The returned source reads from the same
        // input stream.
        outStrm = new PipedOutputStream();
        inStrm = new PipedInputStream();
        pipeDestin = new PipeDestination(PIPED_DESTIN_ID, outStrm, inStrm);
        try
        {
            // The destination is opened before logging to it is enabled.
            telemetryManager.openTelemDestin(pipeDestin);
        }
        catch (DacnetException dacEx)
        {
            throw new SharedCoreException(LogMessage.M6636, dacEx);
        }
        telemetryManager.enableTelemLogging(pipeDestin, true);
        
        PipeSource pipeSource = new PipeSource(PIPED_SOURCE_ID, inStrm);
        return pipeSource;
    }        
    //----------------------------------------------------------------

    /**
     * Stops the PipedOutput.
     */
    public void stopPipedOutput() throws SharedCoreException
    {
        // Does nothing when piped output was never started or has already stopped.
        if (pipeDestin != null)
        {
            boolean enable = false;
            telemetryManager.enableTelemLogging(pipeDestin, enable);
            try
            {
                telemetryManager.closeTelemDestin(pipeDestin);
            }
            catch (DacnetException dacEx)
            {
                throw new SharedCoreException(LogMessage.M6637, dacEx);
            }
            finally 
            {
                // Cleared even when the close fails, so a second call does nothing.
                pipeDestin = null;
            }
        }
    }        
    //----------------------------------------------------------------
} // End StreamDataViewer

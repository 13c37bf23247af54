package com.lorremex.shared;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.listener.LogFileListener;
import com.lorremex.shared.util.SharedCoreException;

/**
 * Viewer that plays back telemetry from a file source. The source is attached in setupAcquisition,
 * not in startAcquisition.
 */
public abstract class FileDataViewer extends DataViewer
{
//====================================================================
// CONSTANTS
//====================================================================
    private static final String     TELEM_SOURCE_ID = "FileDataViewer";
    
//====================================================================
// MEMBER VARIABLES
//====================================================================
    private FileFrameReader         frameReader;
    private FileSource              fileSource;
    
//====================================================================
// MEMBER FUNCTIONS
//====================================================================
    /**
     * Constructs a FileDataViewer object.
     * 
     * @param frameReader - The reader that supplies the file source
     * @param instrumentPkg - The instrument package
     * @param acqDataListener - An object that may be sent 
     *  data acquisition event notifications.
     * @param logFileListener - An object that may implement 
     *  the execution of specific log file behavior.
     */
    public FileDataViewer(FileFrameReader    frameReader,
                          InstrumentPackage  instrumentPkg,
                          FrameCountListener acqDataListener,
                          LogFileListener    logFileListener)
    throws SharedCoreException
    {
        // Call the DataViewer constructor to init data members
        super(instrumentPkg, acqDataListener, logFileListener);
        
        this.frameReader = frameReader;
        // The reader's source must be a FileSource, otherwise this cast throws ClassCastException.
        this.fileSource = (FileSource)frameReader.getTelemSource();

    }
    //----------------------------------------------------------------

    /**
     * Sets up the data acquisition.
     * 
     * @param frameRate - The data frame rate
     * @param timeStamped - Data time stamp
     */
    public void setupAcquisition(double frameRate, boolean timeStamped)
    {
        // Rate and time stamping are set on the source before setup attaches it to the TAM.
        fileSource.setFrameRate(frameRate);
        fileSource.setTimeStamped(timeStamped);
        
        // Add the file source to the Telemetry Manager
        setup(instrumentPkg, fileSource);
    }
    //----------------------------------------------------------------
    
    @Override
    public void startAcquisition() throws SharedCoreException
    {
        // Clear the lost total in the event they decide to do one run, 
        //  and then another.
        totalLost = 0;
        // The reset comes before the zero report, so listeners show 0 at the start of each run.
        // startAcquisition does not call setup, so setupAcquisition must run before each run,
        // including after acquireStopped has taken the package down.
        sourceLostByteCount(TELEM_SOURCE_ID, 0);
        // Start the data processing
        registerFrameConsumers();
        
        // Start the file source running
        start(instrumentPkg);
        
        // Tell frame reader to start reading frames.
        frameReader.startReadingDataFrames();
    }
    //----------------------------------------------------------------
    
    /**
     * Blocks until the file reader gets a notification 
     * that end of file reached.
     */
    private void waitForFileEnd()
    {
        // Returns when another thread notifies the source's wait object.
        Object fileEnd = fileSource.getWaitObject();
        try
        {
            synchronized(fileEnd)
            {
                // There is no loop around the wait. A spurious wakeup returns early, and so does
                // an interrupt, whose status is set again.
                fileEnd.wait();
            }
        }
        catch (InterruptedException intEx)
        {
            Thread.currentThread().interrupt();
        }
    }
    //----------------------------------------------------------------
    
    @Override
    public void stopAcquisition()
    {
        EventLog.instance().trace("entered", "SharedLib");
        // The shutdown order is: stop the reader, stop the TAM acquisition, wait for queued work
        // to be dispatched, then shut the TAM down.
        frameReader.stopReadingDataFrames();
        
        stop(instrumentPkg);
        EventLog.instance().trace("Returned from stop", "SharedLib");
        telemetryManager.waitForDispatchQueue();
        EventLog.instance().trace("Returned from waitForDispatchQueue", "SharedLib");
               
        telemetryManager.shutDown();
    }
    //----------------------------------------------------------------
    
    /**
     * Processes the file, blocking until the end of file is reached.
     * 
     * @throws SharedCoreException
     */
    public void doAcquisition() throws SharedCoreException
    {
        // Blocks the calling thread until the end of the file, then stops and shuts down the TAM.
        // The wait object is held from the start, so an end of file reached before the wait
        // is not missed.
        synchronized (fileSource.getWaitObject())
        {
            startAcquisition();
            waitForFileEnd();
        }
        stopAcquisition();
    }
    //----------------------------------------------------------------
    
    /**
     * Shuts down the TAM.
     */
    public void shutDownTAM()
    {
        // Shuts the TAM down without stopping the reader or draining the dispatch queue first.
        telemetryManager.shutDown();
    }
    //----------------------------------------------------------------
    
    /**
     * Creates a thread that blocks waiting for the end of file.
     * Calls the acquisitionStopped command in the listener object
     * when the EOF is reached.
     * 
     * @param listener
     */
    public void setupStoppedNotification(final FrameCountListener listener)
    {
        // Process this in a thread since it blocks waiting for end
        //  of the file.
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                // Each call starts its own thread, and each thread waits and notifies
                // independently. listener must not be null.
                waitForFileEnd();
                listener.acquisitionStopped();
            }
        };
        
        // Create and start the thread.
        new Thread(runnable).start();
    }
    //----------------------------------------------------------------

} // End FileDataViewer

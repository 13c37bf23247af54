package com.lorremex.shared;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.listener.LogFileListener;
import com.lorremex.shared.logdata.LoggingTimerTask;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * Adds four things on top of DataAcquisition: log-file routing per frame, fan-out of counts to
 * listeners, a running total of lost bytes, and a one-second logging timer. Subclasses supply the
 * source, the frame definitions and the frame consumers.
 */
public abstract class DataViewer extends DataAcquisition
{
//====================================================================
// CONSTANTS
//====================================================================
    public static final String  RAW_LOG_SUFFIX = "_raw";
    /**
     * createFileDestination joins these as base name, then serial number, then suffix, then
     * extension.
     */
    public static final String  PRO_LOG_SUFFIX = "_pro";
    public static final String  BIN_LOG_EXT = ".bin";
    public static final String  CSV_LOG_EXT = ".csv";
    public static final String  RAW_LOG_EXT = ".raw";
    
    
//====================================================================
// MEMBER VARIABLES
//====================================================================
    private Collection<FrameCountListener>     acqDataListeners;
    private LogFileListener         logFileListener;
    /**
     * Keys are frame definition identifiers. Several keys may map to the same FileDestination, so
     * one file can log several frames.
     */
    private HashMap<String,FileDestination>    logFileMap;
    private LoggingTimerTask        loggingTask;
    private Timer                   loggingTimer;
    protected InstrumentPackage     instrumentPkg;
    protected TelemetryFrameDefn    lightFrameDefn;
    protected TelemetryFrameDefn    darkFrameDefn;
    protected Instrument            instrument;   
    /**
     * Set only by startLoggingData and stopLoggingData.
     */
    protected boolean               isLogging;
    
    /** This is a running total of the lost bytes */
    protected long totalLost;
    

    

//====================================================================
// MEMBER FUNCTIONS
//====================================================================
    /**
     * Constructs a DataViewer object.
     * 
     * @param instrumentPkg - The instrument package
     * @param acqDataListeners - A list of objects that may be sent 
     *  data acquisition event notifications.
     * @param logFileListener - An object that may implement 
     *  the execution of specific log file behavior.
     */
    public DataViewer(InstrumentPackage      instrumentPkg,
                      Collection<FrameCountListener>acqDataListeners,
                      LogFileListener        logFileListener)
    throws SharedCoreException
    {
        // The implicit DataAcquisition constructor does the TAM init.
        this.instrumentPkg = instrumentPkg;
        // The collection is kept as passed. A null collection only silences notifications, because
        // each notifying method checks for null. addAcqDataListener, however, needs it to be
        // non-null.
        this.acqDataListeners = acqDataListeners;
        this.logFileListener = logFileListener;
        
        // Get the instrument with identifier = instrument package identifier
        instrument = instrumentPkg.getInstrument(instrumentPkg.getIdentifier());
        
        // Create the file map. 
        logFileMap = new HashMap<String, FileDestination>();
    }
    //----------------------------------------------------------------
    
    /**
     * Constructs a DataViewer Object.
     * 
     * @param instrumentPkg - The instrument package
     * @param acqDataListener - An object that may be sent 
     *  data acquisition event notifications.
     * @param logFileListener - An object that may implement 
     *  the execution of specific log file behavior.
     */
    public DataViewer(InstrumentPackage      instrumentPkg,
                      FrameCountListener     acqDataListener,
                      LogFileListener        logFileListener)
    throws SharedCoreException
    {
        // The implicit DataAcquisition constructor does the TAM init.
        this.acqDataListeners = new ArrayList<FrameCountListener>();
        this.instrumentPkg = instrumentPkg;
        // A null listener is left out. The list still exists, so addAcqDataListener works
        // afterwards.
        if (acqDataListener != null)
        {
            acqDataListeners.add(acqDataListener);
        }
        this.logFileListener = logFileListener;
        
        // Get the instrument with identifier = instrument package identifier
        instrument = instrumentPkg.getInstrument(instrumentPkg.getIdentifier());
        
        // Create the file map. 
        logFileMap = new HashMap<String, FileDestination>();
    }
    //----------------------------------------------------------------
    
    /**
     * Sets the TelemetryFrameDefns for the given transfer mode.
     *   Implemented by derived classes.
     * 
     * @throws SharedCoreException
     */
    protected abstract void setFrameDefinitions(TransferMode transMode) throws SharedCoreException;
    //----------------------------------------------------------------
    
    /**
     * A method in a derived class to set the log file names based 
     * on certain parameters.
     * 
     * @param rawLogFilename - The name of the log file.
     * @param logDir - The directory in which to store the logs.
     * @param fncTimeStamp - Whether the log file names are time stamped.
     */
    public abstract void setDataLogFiles(String         rawLogFilename,
                                          File           logDir,
                                          boolean        fncTimeStamp);
    //----------------------------------------------------------------
    
    /**
     * Returns a pointer to the instrument package.
     * 
     * @return The instrument package.
     */
    public InstrumentPackage getInstrumentPackage()
    {
        return instrumentPkg;
    }
    //----------------------------------------------------------------
    
    /**
     * Returns a pointer to the instrument.
     * 
     * @return The instrument.
     */
    public Instrument getInstrument()
    {
        return instrument;
    }
    //----------------------------------------------------------------
    
    /**
     * Adds a FrameCountListener to the list.
     * 
     * @param acqDataListener - The listener to add
     */
    public void addAcqDataListener(FrameCountListener acqDataListener)
    {

        acqDataListeners.add(acqDataListener);
    }
    //----------------------------------------------------------------
    
    /**
     * Creates a file destination.
     * 
     * @param fileBaseName - The name of the file
     * @param suffix - The suffix added to the file name
     * @param ext - The extension to the file name
     * @param logDir - The directory in which to put the log file
     * @param fncTimeStamp - Whether the file name is time stamped
     * @param appendMode - Whether to append to an existing file
     */
    public FileDestination createFileDestination(String fileBaseName,
                                                 String suffix,
                                                 String ext,
                                                 File     logDir,
                                                 boolean  fncTimeStamp,
                                                 boolean  appendMode)
    {
        // Check if serial number available
        String serNum;
        // The serial number must not be null. An empty one adds nothing to the name. Example: base
        // "data", serial "123", suffix "_raw", extension ".bin" gives "data-123_raw.bin".
        serNum = instrument.getSerialNumber();
        if (serNum.length() > 0)
        {
            // Append serial number to filename
            fileBaseName += "-" + serNum;
        }
        // The base name passed on below already includes the serial number. The suffix and
        // extension are passed separately as well.
        String logFileName = fileBaseName + suffix + ext;
        FileDestination logFileDestin;
        // logDir must not be null. Its absolute path is taken at this call, so a relative
        // directory is resolved against the working directory at that moment.
        logFileDestin = new FileDestination(logFileName,
                                            fileBaseName,
                                            suffix,
                                            ext,
                                            logDir.getAbsolutePath(),
                                            appendMode,
                                            fncTimeStamp);
        return logFileDestin;
    }
    //----------------------------------------------------------------
    
    /**
     * Adds a FileDestination to the log file map.
     * 
     * @param logFileDestin - The Log file destination to add.
     */
    public void addDataLogFile(FileDestination logFileDestin)
    {
        // Routes every frame definition of the instrument to this one destination. Any earlier
        // entry for each of those frames is replaced.
        for (TelemetryFrameDefn frameDefn : instrument.getFrameDefns())
        {
            logFileMap.put(frameDefn.getIdentifier(), logFileDestin);
        }
    }
    //----------------------------------------------------------------
    
    /**
     * Adds a FileDestination to the log file map.
     * 
     * @param logFileDestin - The Log file destination to add.
     * @param frameID - The identifier of the frame
     */
    public void addDataLogFile(FileDestination logFileDestin, 
                                String frameID)
    {
        // Replaces any destination already mapped to frameID.
        logFileMap.put(frameID, logFileDestin);
    }
    //----------------------------------------------------------------
    
    /**
     * Clears the data from the log file map.
     */
    public void clearDataLogFiles()
    {
        // Removes only the mappings. stopLoggingData closes only mapped destinations, so clearing
        // while logging leaves the open files out of its reach.
        logFileMap.clear();
    }
    //----------------------------------------------------------------
    
    /**
     * Registers the frame consumers. Implemented by derived classes.
     */
    protected abstract void registerFrameConsumers();
    //----------------------------------------------------------------
    
    /**
     * A function defined in the derived class in which any frame 
     *   consumers that were previously registered are removed.
     */
    protected abstract void unregisterFrameConsumers();
    //----------------------------------------------------------------
    
    /**
     * Starts the read and acquire of data from the data source.
     */
    public abstract void startAcquisition() throws SharedCoreException;
    //----------------------------------------------------------------

    /**
     * Stops reading and acquisition from the data source.
     */
    public abstract void stopAcquisition();
    //----------------------------------------------------------------
    
    /**
     * 
     * Returns whether or not data is being logged.
     * 
     * @return - isLogging
     */
    public boolean isLogging()
    {
        return isLogging;
    }
    //----------------------------------------------------------------
    
    /**
     * Starts the logging of telemetry.
     */
    public void startLoggingData() throws SharedCoreException
    {
        // Open any log files that are not open yet
        Date curTime;
        // All files opened in this call share this one start time.
        curTime = Calendar.getInstance().getTime();
        try
        {
            // Destinations that are already open are skipped, so files left open from an earlier
            // call are not reopened.
            for (FileDestination logFileDestin : logFileMap.values())
            {
                if (!logFileDestin.getFileIsOpen())
                {
                    telemetryManager.openTelemDestin(logFileDestin, curTime);
                }
            }
        }
        catch (DacnetException dacEx)
        {
            // A failed open ends the method. Destinations opened earlier in the loop stay open,
            // logging is not enabled and isLogging is unchanged.
            throw new SharedCoreException(LogMessage.M6634, dacEx);
        }
        
        if (logFileListener != null)
        {
            // Create the Logging timer task
            Timer timer = new Timer();
            // Runs at once and then every 1000 ms until stopLoggingData cancels it. No task is
            // created without a listener.
            loggingTask = new LoggingTimerTask(logFileListener);
            timer.scheduleAtFixedRate(loggingTask, 0, 1000);
            loggingTimer = timer;
        }
        
        // Turn on data logging
        isLogging = true;
        boolean enable = true;        
        // The key selects the frame definition and the value the file. A destination shared by
        // several frames gets logStarted once for each frame mapped to it.
        for (Map.Entry<String, FileDestination> entry : logFileMap.entrySet())
        {
            FileDestination logFileDestin = entry.getValue();
            TelemetryFrameDefn frameDefn = instrument.getFrameDefn(entry.getKey());
            telemetryManager.enableTelemLogging(logFileDestin, frameDefn, enable);
            if (logFileListener != null)
            {
                // Notify listener of log file start
                String fileName = logFileDestin.getUnlockFileName();
                logFileListener.logStarted(fileName);
            }
        }
    }
    //----------------------------------------------------------------
    
    /**
     * Stops the logging of telemetry.
     */
    public void stopLoggingData() throws SharedCoreException
    {
        // The timer is cancelled first, so the listener gets no more ticks while the files close.
        if (loggingTask != null)
        {
            loggingTask.cancel();
            loggingTask = null;
        }
        if (loggingTimer != null)
        {
            loggingTimer.cancel();
            loggingTimer = null;
        }
        boolean enable = false;
        // Logging for each frame is disabled before its destination is closed.
        for (Map.Entry<String, FileDestination> entry : logFileMap.entrySet())
        {
            FileDestination logFileDestin = entry.getValue();
            TelemetryFrameDefn frameDefn = instrument.getFrameDefn(entry.getKey());
            telemetryManager.enableTelemLogging(logFileDestin, frameDefn, enable);

            // Close file destins
            // Be sure file is open before closing
            try
            {
                // The open check lets a destination shared by several frames come through here
                // more than once.
                if (logFileDestin.getFileIsOpen())
                {
                    telemetryManager.closeTelemDestin(logFileDestin);
                }
            }
            catch (DacnetException dacEx)
            {
                // A close failure ends the loop. Entries not yet reached keep logging enabled,
                // logStopped is not sent and isLogging stays true.
                throw new SharedCoreException(LogMessage.M6635, dacEx);
            }
        }

        if (logFileListener != null)
        {
            // Notify listener of log file stop
            logFileListener.logStopped();
        }
        isLogging = false;
    }
    //----------------------------------------------------------------

    @Override
    public void processLightSpectrumData(TreeMap<Double, Long> spectrumData, Long darkAvg)
    {
        // The processing hooks only log at debug level here. Subclasses override them to act on
        // the data.
        EventLog.instance().debug("Entering method processLightSpectrumData", "SharedLib");
    }
    //----------------------------------------------------------------

    @Override
    public void processLightSpectrumData(TreeMap<Double, Long> spectrumData)
    {
        EventLog.instance().debug("Entering method processLightSpectrumData", "SharedLib");
    }
    //----------------------------------------------------------------
    
    @Override
    public void processDarkSpectrumData(TreeMap<Double, Long> spectrumData)
    {
        EventLog.instance().debug("Entering method processDarkSpectrumData", "SharedLib");
    }
    //----------------------------------------------------------------
    
    @Override
    public void sourceFrameCount(String identifier, long frameCount, int frameLength)
    {
        // Frame counts are passed through to every listener without change.
        if (acqDataListeners != null)
        {
            // Notify each of the listeners of the new frame count
            for (FrameCountListener acqDataListener : acqDataListeners)
            {
                acqDataListener.sourceFrameCount(identifier, frameCount, frameLength);
            }
        }
    }
    //----------------------------------------------------------------
    
    @Override
    public void sourceLostByteCount(String identifier, int byteCount)
    {
        // Listeners get the running total, not the increment. Losses of 5 and then 3 are reported
        // as 5 and then 8. The total grows until a subclass resets it.
        totalLost += byteCount;
        if (acqDataListeners != null)
        {
            // Notify each of the listeners of the new lost byte count
            for (FrameCountListener acqDataListener : acqDataListeners)
            {
                acqDataListener.sourceLostByteCount(identifier, totalLost);
            }
        }
    }
    //----------------------------------------------------------------
    
    @Override
    public void acquireStopped(InstrumentPackage instrPkg, long duration)
    {
        EventLog.instance().debug("called acquireStopped in DataViewer", "SharedLib");
        // The order is: frame consumers unregistered, listeners told, then the package detached
        // and removed. After this, setup has to run again before the next start.
        unregisterFrameConsumers();
        if (acqDataListeners != null)
        {
            for (FrameCountListener acqDataListener : acqDataListeners)
            {
                acqDataListener.acquisitionStopped();
            }
        }
        EventLog.instance().debug("called takedown in DataViewer from acquireStopped", "SharedLib");
        takedown(instrPkg);
        EventLog.instance().debug("returned from takedown in DataViewer from acquireStopped", "SharedLib");
    }
    //----------------------------------------------------------------
    

    @Override
    public void loggedFrameCount(String identifier, long frameCount)
    {
        // Logged frame counts go to the log file listener only, not to the FrameCountListeners.
        if (logFileListener != null)
        {
            logFileListener.loggedFrameCount(identifier, frameCount);
        }
    }
    //----------------------------------------------------------------

} // End DataViewer

package com.lorremex.shared;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.tam.FrontEndListener;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.util.Collection;
import java.util.Date;
import java.util.TreeMap;

/**
 * Base class for acquisition front ends. It owns one TelemetryManager and is passed to it as the
 * FrontEndListener that receives its callbacks. The count, stopped and header callbacks do nothing
 * here, so subclasses override only the ones they need.
 */
public abstract class DataAcquisition implements FrontEndListener
{
//====================================================================
// MEMBER VARIABLES
//====================================================================
    protected TelemetryManager telemetryManager;
    
//====================================================================
// MEMBER FUNCTIONS
//====================================================================
/**
 * 
 * Constructs a DataAcquisition Object.
 * 
 * @throws SharedCoreException - if there is an error initializing 
 *  the TAM.
 */
    public DataAcquisition() throws SharedCoreException
    {
        try
        {
            // This object is handed over as the listener before any subclass field is assigned. A
            // callback that reached a subclass override during construction would find those
            // fields still unset.
            telemetryManager = new TelemetryManager(this, true);
            // Frame counter verification is switched on for every instance, and nothing in these
            // classes turns it off.
            telemetryManager.enableVerifyFrameCounter(true);
        }
        catch (DacnetException dacEx)
        {
            // Any DacnetException from setting up the TAM is wrapped here, so subclass
            // constructors only have to declare SharedCoreException.
            throw new SharedCoreException(LogMessage.M6600, dacEx);
        }        
    }
    //----------------------------------------------------------------
    
    /**
     * Called by FileDataViewer and StreamDataViewer
     *   to setup the TAM for acquisition from the specified
     *   telemetry source.
     * 
     * @param instrumentPackage - Instrument package. Cannot be null.
     * @param telemSource - Telemetry Source. Cannot be null.
     */
    public void setup(InstrumentPackage instrumentPackage, TelemetrySource telemSource)
    {
        EventLog.instance().debug("Entering DataAcquisition method setup", "SharedLib");
        // The package is added before it is attached to the source by its identifier. takedown
        // undoes these two steps in reverse order.
        telemetryManager.addSciencePackage(instrumentPackage);
        telemetryManager.attachPackage(instrumentPackage.getIdentifier(), telemSource);
    }
    //----------------------------------------------------------------
    
    /**
     * Removes the instrument package from the TAM.
     * 
     * @param instrumentPackage - Instrument package. Cannot be null.
     */
    public void takedown(InstrumentPackage instrumentPackage)
    {
        EventLog.instance().debug("Entering DataAcquisition method takedown", "SharedLib");
        // Detach comes before remove, mirroring setup. Every TAM call here is keyed by the package
        // identifier, so this must be the same package that was set up.
        telemetryManager.detachPackage(instrumentPackage.getIdentifier());
        telemetryManager.removeSciencePackage(instrumentPackage.getIdentifier());
    }
    //----------------------------------------------------------------
    
    /**
     * This is called by FileDataViewer and StreamDataViewer when
     *  its startAcquisition method is called.
     * 
     * @param instrumentPackage - Instrument package. Cannot be null.
     */
    public void start(InstrumentPackage instrumentPackage)
    {
        EventLog.instance().debug("Entering DataAcquisition method start", "SharedLib");
        // Acquisition is started by package identifier, so setup must already have added and
        // attached this package.
        telemetryManager.startAcquisition(instrumentPackage.getIdentifier());
    }
    //----------------------------------------------------------------
    
    /**
     * This is called by FileDataViewer and StreamDataViewer when
     *  its stopAcquisition method is called.
     * 
     * @param instrumentPackage - Instrument package. Cannot be null.
     */
    public void stop(InstrumentPackage instrumentPackage)
    {
        
        EventLog.instance().debug("Entering DataAcquisition method stop", "SharedLib");
        telemetryManager.stopAcquisition(instrumentPackage.getIdentifier());
    }
    //----------------------------------------------------------------
    
    /**
     * Processes light spectrum data.
     * 
     * @param spectrumData - TreeMap of wavelength to spectrum value
     */
    public abstract void processLightSpectrumData(TreeMap<Double, Long>spectrumData);
    //----------------------------------------------------------------
    
    /**
     * Processes light spectrum data.
     * 
     * @param spectrumData - TreeMap of wavelength to spectrum value
     * @param darkAvg - Dark average
     */
    public abstract void processLightSpectrumData(TreeMap<Double, Long>spectrumData, Long darkAvg);
    //----------------------------------------------------------------
    
    /**
     * Processes the dark spectrum.
     * 
     * @param spectrumData - TreeMap of wavelength to spectrum value
     */
    public abstract void processDarkSpectrumData(TreeMap<Double, Long>spectrumData);
    //----------------------------------------------------------------
    
    /**
     * Processes the sensor data.
     * 
     * @param sensorData - Sensor data.
     */
    public abstract void processSensorData(TreeMap<Integer, Object> sensorData);
    //----------------------------------------------------------------
    
    @Override
    public void sourceLostByteCount(String identifier, int byteCount)
    {
    }
    //----------------------------------------------------------------
    
    @Override
    public void sourceFrameCount(String identifier, long frameCount, int frameLength)
    {
    }
    //----------------------------------------------------------------
    
    @Override
    public void loggedFrameCount(String identifier, long frameCount)
    {
    }
    //----------------------------------------------------------------
    
    /**
     * Called when acquisition stops.
     * 
     * @param instrPkg - Pointer to the InstrumentPackage
     * @param duration - The acquisition duration
     */
    public void acquireStopped(InstrumentPackage instrPkg, long duration)
    {
    }
    //----------------------------------------------------------------
    
    /**
     * Writes the log file header.
     * 
     * @param destin - The file destination
     * @param startTime - The time the logging started
     * @param instrPkg - The instrument package
     * @param identList - The identifier list.
     */
    public void writeLogFileHeader(FileDestination destin,
                                   Date             startTime,
                                   InstrumentPackage instrPkg,
                                   Collection<String> identList)
    {
    }
    //----------------------------------------------------------------

} // End DataAcquisition

package com.lorremex.viewer;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.tam.FrontEndListener;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.viewer.util.LogMessage;
import com.lorremex.viewer.util.ViewerException;

import java.util.Collection;
import java.util.Date;
import java.util.SortedMap;

/**
 * Abstract base that registers itself as the FrontEndListener of its own TelemetryManager.
 * Subclasses must supply frame data and frame error handling; the other callbacks do nothing here.
 */
public abstract class DataAcquisition implements FrontEndListener {

    // VARIABLE DECLARATIONS

    protected TelemetryManager telemetryManager;

    // CONSTRUCTORS

    /**
     * Constructs a DataAcquisition instance.
     *
     * @throws ViewerException thrown if TAM cannot be started
     */
    public DataAcquisition() throws ViewerException {    	
        try {
            // The manager receives this instance before any subclass constructor body has run, so
            // subclass fields are still unset if it calls back at once.
            telemetryManager = new TelemetryManager(this, true);   
        } catch(DacnetException dacEx) {
        	// Callers see only ViewerException; the DacnetException is kept as the cause.
        	throw new ViewerException(LogMessage.M6600, dacEx);
        }
    }

    // PUBLIC METHODS

	public abstract void processFrameSensorData(Instrument instrument, 
			String frameID, 
			SortedMap<Integer, SensorValue> values,
			Date timeStamp);

	public abstract void processFrameErrorCondition(Instrument instrument, String frameID);

    /**
     * Initializes the source for the given instrument package.
     *
     * @param instrumentPackage the InstrumentPackage instance to attach to the
     * source
     */
    public void setup(InstrumentPackage instrumentPackage, TelemetrySource telemSource) {

        EventLog.instance().debug("Entering DataAcquisition method setup", "SatViewLib");

        // The package is registered first and then attached by its identifier; takedown undoes
        // these steps in reverse order.
        telemetryManager.addSciencePackage(instrumentPackage);
        telemetryManager.attachPackage(instrumentPackage.getIdentifier(), telemSource);
    }

    /**
     * Releases the source and any attached instrument package.
     *
     * @param instrumentPackage the InstrumentPackage instance attached to the
     * source
     */
    public void takedown(InstrumentPackage instrumentPackage) {

        EventLog.instance().debug("Entering DataAcquisition method takedown", "SatViewLib");

        // Detach comes before removal, mirroring setup in reverse.
        telemetryManager.detachPackage(instrumentPackage.getIdentifier());
        telemetryManager.removeSciencePackage(instrumentPackage.getIdentifier());      
    }
    
    /**
     * Starts the source to retrieve data from the given instrument package.
     *
     * @param instrumentPackage the InstrumentPackage instance attached to the 
     * source
     */
    public void start(InstrumentPackage instrumentPackage) {

        EventLog.instance().debug("Entering DataAcquisition method start", "SatViewLib");

        // Acquisition is addressed by the package identifier registered in setup.
        telemetryManager.startAcquisition(instrumentPackage.getIdentifier());
    }

    /**
     * Stops the source from retrieving data.
     *
     * @param instrumentPackage the InstrumentPackage instance attached to the 
     * source.
     */
    public void stop(InstrumentPackage instrumentPackage) {

        EventLog.instance().debug("Entering DataAcquisition method stop", "SatViewLib");

        telemetryManager.stopAcquisition(instrumentPackage.getIdentifier());

    }
    
	/**
	 * These progress callbacks are left empty; subclasses override the ones they need.
	 */
	@Override
	public void sourceLostByteCount(String sourceID, int byteCount) {
	}
	
	@Override
	public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
	}
	
	@Override
	public void loggedFrameCount(String destinID, long frameCount) {
	}
	
	@Override
	public void acquireStopped(InstrumentPackage instrPkg, long duration) {
	}
	
	@Override
	public void writeLogFileHeader(FileDestination logFile, 
	                               Date startTime, 
	                               InstrumentPackage instrPkg, 
	                               Collection<String> instrIdentList) {
	}

}

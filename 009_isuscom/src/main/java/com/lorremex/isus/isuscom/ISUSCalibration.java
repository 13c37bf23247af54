package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.Calibration;
import com.lorremex.isus.data.DarkFrameConsumer;
import com.lorremex.isus.data.LightFrameConsumer;
import com.lorremex.isus.isuscom.calibrate.FrameUvSpectrum;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Builds a new reference spectrum from the instrument. It captures dark and light UV frames,
 * subtracts the dark counts from the lights, and averages the result per wavelength bin.
 */
public class ISUSCalibration extends Calibration
{
    /** Instrument name constant used in creating calibration files */
    private static final String INSTRUMENT_NAME = "ISUS";
    /** Number of spectra sets consisting of 1 dark and series of light */
    private static final int NUM_SPECTRA_SETS = 3;
    /** Indexer into the dark frame elements for calculating the average */
    private static final int DARK_AVERAGE_LIMIT = 255;
    /** Number of elements within a frame spectra */
    public static final int FRAME_SPECTRUM_SIZE = 256;
    /** Approximate number of light frames to capture. */
    public static final double LIGHT_COUNT = 30;
    
    private ArrayList<FrameUvSpectrum> newFrameSpectra;
    
    private TelemetryFrameDefn lightFrameDefn;
    private TelemetryFrameDefn darkFrameDefn;
    
    private LightFrameConsumer lightFrameConsumer;
    private DarkFrameConsumer darkFrameConsumer;
    private ISUSComProperties properties;
    
    /**
     * Set from outside through setAcquisitionDone and polled by acquireRawData. Both accessors are
     * synchronized, so a change made on one thread is visible to the other.
     */
    private boolean acquisitionDone;
    
    public ISUSCalibration(InstrumentPackage instrumentPkg,
        File baseCalFile, TransferMode transferMode, 
        FrameCountListener listener)
        throws SharedCoreException
    {
        super(instrumentPkg, baseCalFile);
        
        this.listener = listener;
        
        setFrameDefinitions(transferMode);
        
        properties = ISUSComProperties.getInstance();
        boolean applyFit = true;
        // Both consumers are built with applyFit set. They report back to this object through the
        // process methods.
        lightFrameConsumer = new LightFrameConsumer(this, lightFrameDefn, applyFit);
        darkFrameConsumer = new DarkFrameConsumer(this, darkFrameDefn, applyFit);
    }
    
    private synchronized boolean isAcquisitionDone() {
        return acquisitionDone;
    }
    
    public synchronized void setAcquisitionDone(boolean acquisitionDone) {
        this.acquisitionDone = acquisitionDone;
    }

    /**
     * Construct a calibration bean self-contained from reading the calibration
     * file
     * @param calFile
     *            the calibration file to read
     * @throws SharedCoreException
     *             if parsing or file IO errors
     */
    private ISUSCalibration(File calFile)
        throws SharedCoreException
    {
        super(calFile);
    }
    
    private void setFrameDefinitions(TransferMode transferMode) 
            throws SharedCoreException {
        this.lightFrameDefn =
                ISUSComUtils.getLightFrameDefinition(instrument, transferMode);
        this.darkFrameDefn =
                ISUSComUtils.getDarkFrameDefinition(instrument, transferMode);    
    }
    
    /**
     * Set a new reference spectrum from accumulated series of frame spectra. The
     * spectra starting at the third-last dark frame are used. Light spectra are
     * dark-corrected and averaged per wavelength bin.
     * 
     * @throws ISUSComException if no frame spectra were acquired or if there
     * is a discrepency of number of pixels per frame spectrum.
     */
    protected void setNewReferenceSpectrum() 
            throws ISUSComException
    {
        // at least one frame spectrum is needed
        if (newFrameSpectra.size() == 0) {
            throw new ISUSComException(LogMessage.M6713);
        }
        
        TreeMap<Double, Double> referenceSpectrum = new TreeMap<Double, Double>();
        
        // isolate the latest spectra
        selectNewFrameSpectra(NUM_SPECTRA_SETS);
        
        // avgDark holds the most recent dark average and is applied to every light spectrum that
        // follows it. The list always starts with a dark frame, because lights are only kept after
        // a dark and trimming stops at a dark. So avgDark is set before any light is corrected.
        double avgDark = 0.0;
        // process all newly read frame spectra
        double[] totalSpectrum = new double[FRAME_SPECTRUM_SIZE];
        long lightCount = 0;
        for (FrameUvSpectrum frameSpectrum : newFrameSpectra)
        {
            Long[] values = frameSpectrum.getValues();
            // compute the average of the dark frames
            if (frameSpectrum.getIsDark())
            {
                double totalDark = 0.0;
                // Averages only elements 0 to 254, which is 255 of the 256 elements.
                for (int i = 0; i < DARK_AVERAGE_LIMIT; i++)
                    totalDark += values[i].longValue();
                avgDark = totalDark / DARK_AVERAGE_LIMIT;
            } else
            {
                // subtract out the dark counts, for each spectrum.
                try
                {
                    // A light spectrum with fewer than 256 values fails here and is reported with
                    // its actual length.
                    for (int i = 0; i < totalSpectrum.length; i++)
                    {
                        double correctValue = values[i] - avgDark;
                        totalSpectrum[i] += correctValue;
                    }
                } catch (Exception ex)
                {
                    throw new ISUSComException(
                        LogMessage.M6687, new Object[] {values.length}, ex);
                }
              
                // count the number of light spectra
                lightCount++;
            }
        }
        // at least one light spectrum is needed
        if (lightCount == 0) {
            throw new ISUSComException(LogMessage.M6713);
        }
        // set the average wave length/counts
        Double[] waveLengths = newFrameSpectra.get(0).getWavelengths();
        // The wavelength keys come from the first kept spectrum, which is a dark one. Because the
        // keys go into a TreeMap, the reference spectrum is ordered by wavelength.
        for (int i = 0; i < totalSpectrum.length; i++)
        {
            // lightCount counts only light spectra, so dark frames do not dilute the average.
            double avgLight = totalSpectrum[i] / lightCount;
            referenceSpectrum.put(waveLengths[i], new Double(avgLight));
        }
        setNewReferenceSpectrum(referenceSpectrum);
    }
    
    protected void setNewReferenceSpectrum(SortedMap<Double, Double> newReferenceSpectrum)
        throws ISUSComException
    {
        this.newReferenceSpectrum = newReferenceSpectrum;
    }
    
    /**
     * Checks that the light frame wavelengths match the base calibration's reference spectrum. The
     * counts must be equal, then each position must match by exact double comparison. A mismatch
     * is reported with the index of the first differing position.
     */
    public void validateWaveLengths(TransferMode transferMode) 
            throws SharedCoreException {
        
        TelemetryFrameDefn frameDefn = 
                ISUSComUtils.getLightFrameDefinition(instrument, transferMode);
        Set<Double> frameWavelengths = 
                ISUSUtils.getSpectrumWavelengths(frameDefn, properties);   
        Double[] frameWlenArray = frameWavelengths.toArray(new Double[0]);
        Set<Double> calibWavelengths = calBean.getBaseReferenceSpectrum().keySet();
        Double[] calibWlenArray = calibWavelengths.toArray(new Double[0]);
        
        if (frameWlenArray.length != calibWlenArray.length) {
            throw new SharedCoreException(
                LogMessage.M6687, new Object[] {frameWlenArray.length});
        }
        
        for (int i = 0; i < calibWlenArray.length; i++) {
            double baseWaveLen = calibWlenArray[i];
            double newWaveLen = frameWlenArray[i];
            if (baseWaveLen != newWaveLen) {
                throw new SharedCoreException(
                    LogMessage.M6683, new Object[] {i});
            }
        }    
    }
    
    protected void writeCalibrationFile_V3(String instrName,
        List<String[]> calFileLines, File calFile,
        String isuscomVer)
        throws SharedCoreException
    {
        // create new properties headers for the revised calibration file
        Date curTime = Calendar.getInstance().getTime();
        String createTime = dateFormat.format(curTime);
        // Three header lines, each prefixed "H,", record the ISUSCom version, format version 3 and
        // the creation time.
        String[] newHeaders = new String[3];
        newHeaders[0] = "H,File generated by ISUSCom " + isuscomVer;
        newHeaders[1] = "H,File format version 3";
        newHeaders[2] = "H,File creation time " + createTime;

        // write the calibration file
        writeCalibrationFile(calFileLines, newHeaders,
            INSTRUMENT_NAME, calFile);
    }
    
    /**
     * Drops every spectrum older than the numSpectraSets-th dark, counted from the end. For D L D
     * L D L D L the darks sit at 0, 2, 4 and 6. With 3 sets the scan stops at index 2 and the
     * first two entries are removed. With fewer darks than numSpectraSets nothing is removed.
     */
    private void selectNewFrameSpectra(int numSpectraSets)
    {
        int firstSpectraIndex = 0;
        int darkCount = 0;
        int totalSpectra = newFrameSpectra.size();
        for (int i = totalSpectra - 1; i >= 0; i--)
        {
            if (newFrameSpectra.get(i).getIsDark())
            {
                darkCount++;
                if (darkCount == numSpectraSets)
                {
                    firstSpectraIndex = i;
                    break;
                }
            }
        }
    
        // clean up frame spectra list
        for (int i = 0; i < firstSpectraIndex; i++)
            newFrameSpectra.remove(0);
    }
    
    /**
     * Acquires data from the ISUS instrument and uses the data to create the
     * reference spectra.
     * 
     * @param  telemSource Source of telemetry data frames
     * @throws SharedCoreException if there is a problem communicating with
     * the instrument.
     */
    public void createReferenceSpectra(TelemetrySource telemSource) 
            throws SharedCoreException
    {
        EventLog.instance().trace("Entering method createReferenceSpectra",
            "ISUSComLib");
        
        // capture raw data needed to build the new spectra
        acquireRawData(telemSource);
        
        // set the new reference spectrum
        setNewReferenceSpectrum();
    }
    
    /**
     * Registers the ISUS light and dark frame consumers with the telemetry
     * manager.
     */
    private void registerFrameConsumers() {
        boolean register = true;
        String uvGroupId = properties.getUvSpectrumGroupId();
        lightFrameConsumer.setSpectrumSensors(uvGroupId);
        darkFrameConsumer.setSpectrumSensors(uvGroupId);
        
        lightFrameConsumer.register(telemetryManager, register);
        darkFrameConsumer.register(telemetryManager, register);   
    }
    
    /**
     * Deregisters the ISUS light and dark frame consumers from the telemetry
     * manager.
     */
    private void unregisterFrameConsumers() {
        boolean register = false;
        lightFrameConsumer.register(telemetryManager, register);
        darkFrameConsumer.register(telemetryManager, register);       
    }
    
    /**
     * Blocks until setAcquisitionDone(true) is called, polling every 100 ms. An interrupt is
     * logged and the wait continues. Shutdown runs in this order: unregister the consumers, stop
     * the package, wait for pending frames to be dispatched, take down the package, then shut down
     * the telemetry manager.
     */
    private void acquireRawData(TelemetrySource telemSource)
    {
        // A fresh list is made for each acquisition. The consumers append to it through the
        // process methods.
        newFrameSpectra = new ArrayList<FrameUvSpectrum>();
        
        // setup and run
        this.setup(instrumentPkg, telemSource);
        
        // Register the frame consumers
        this.registerFrameConsumers();
        
        this.start(instrumentPkg);
        while (!isAcquisitionDone())
        {
            try
            {
                int shortSleep = 100;
                Thread.sleep(shortSleep);
            } catch (InterruptedException ex)
            {
                EventLog.instance().trace("acquire sleep interrupted",
                    "ISUSComLib");
            }
        }
        
        // Deregister the frame consumers
        this.unregisterFrameConsumers();
        
        // Stop the entire instrument package
        this.stop(instrumentPkg);
        
        // Wait for the pending frames to be dispatched
        telemetryManager.waitForDispatchQueue();
        
        // Take down this instrument package
        this.takedown(instrumentPkg);
        
        // Shut down last, after the dispatch queue has drained and the package has been taken
        // down.
        telemetryManager.shutDown();
    }
    
    /**
     * Process Light Spectrum Data event sent from frame consumer. Light
     * spectra are only kept once a dark spectrum has been received.
     * 
     * @param spectrum	spectrum counts keyed by wavelength.
     */
    public void processLightSpectrumData(TreeMap<Double,Long> spectrum) {
    	EventLog.instance().debug("Calibration Process Light Spectrum Data.",
    			"ISUSComLib");
    	// Light spectra that arrive before the first dark are dropped, so every kept light has a
    	// dark ahead of it to be corrected against.
    	if (this.newFrameSpectra.isEmpty() != true) {
    		boolean isDark = false;
    		FrameUvSpectrum frameSpectrum = new FrameUvSpectrum(spectrum, isDark);	
    		newFrameSpectra.add(frameSpectrum);
    	}
	}
	
	 /**
     * Process Dark Spectrum Data event sent from frame consumer.
     * 
     * @param spectrum	spectrum counts keyed by wavelength.
     */
    public void processDarkSpectrumData(TreeMap<Double,Long> spectrum) {
    	EventLog.instance().debug("Calibration Process Dark Spectrum Data.", 
    			"ISUSComLib");
    	boolean isDark = true;
    	FrameUvSpectrum frameSpectrum = new FrameUvSpectrum(spectrum, isDark);
    	newFrameSpectra.add(frameSpectrum);
	}
    
    /**
     * Process Sensor Data event sent from frame consumer.
     * 
     * @param sensorValues	contains key/value pair representing sensor id/value.
     */
    public void processSensorData(TreeMap<Integer,Object> sensorValues) {
    	// Sensor values are only logged, not stored.
    	EventLog.instance().debug("Calibration Process Sensor Data.", 
    			"ISUSComLib");
	}
}

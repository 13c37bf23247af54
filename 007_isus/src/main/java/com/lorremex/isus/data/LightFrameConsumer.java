package com.lorremex.isus.data;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.ParsedSensorData;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.SpectrumType;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.DataAcquisition;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedUtils;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The ISUS light frame consumer.
 * <p/>
 * Consumer for light frames. Implemented by the ISUS core for frame consumption
 * to provide parsed frame data for a particular light frame definition.
 * 
 * @see com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn
 */
public class LightFrameConsumer implements ParsedFrameConsumer {

    private TelemetryFrameDefn frameDefn;

    private DataAcquisition acquisition;

    private boolean applyFit;

    private SortedMap<Integer, Sensor> spectrumSensors;

    private Sensor darkAvgSensor;

    /**
     * Basic constructor.
     */
    public LightFrameConsumer(DataAcquisition acquisition,
            TelemetryFrameDefn frameDefn, boolean applyFit) {
        this.acquisition = acquisition;
        this.frameDefn = frameDefn;
        this.applyFit = applyFit;

        // The empty default means a push before setSpectrumSensors delivers an empty spectrum.
        spectrumSensors = new TreeMap<Integer, Sensor>();
    }
    
    public void setSpectrumSensors(String spectrumName) {
        spectrumSensors = frameDefn.getSensorSequenceMap(spectrumName);
    }

    public void setSpectrumSensors(String spectrumName,
            String darkAvgId) {
        
        Map<String, Sensor> sensorMap = frameDefn.createSensorIDCache();
        
        spectrumSensors = frameDefn.getSensorSequenceMap(spectrumName);
        
        // Unlike the dark consumer, we do need the dark average value...
        if( spectrumSensors != null ) {
            // The dark average sensor is taken out of the wavelength map but kept in
            // darkAvgSensor, so pushSensorValues reads its value separately.
            darkAvgSensor = sensorMap.get(darkAvgId);
            spectrumSensors.remove(darkAvgSensor.getSequence());
        }
    }

    /**
     * Device Model control request
     * <p/>
     * Registers (or unregisters) this consumer with the telemetry manager
     * for the frame, if the frame is a light spectrum frame.
     */
    public void register(TelemetryManager telemMan, boolean register) {

        String instrID = frameDefn.getParent().getIdentifier();

        // Only LIGHT frames are registered or unregistered. For any other spectrum type this call
        // does nothing.
        if (frameDefn.getSpectrumType().equals(SpectrumType.LIGHT)) {
            String frameID = frameDefn.getIdentifier();
            telemMan.registerFrameConsumer(this, instrID, frameID, register);
        }
    }

    /**
     * Fit control signal
     * <p/>
     * Indicates whether fitted or unfitted values are pushed by dac.net.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#applyFit()
     */
    public boolean applyFit() {
        return applyFit;
    }

    /**
     * Data mutationary control signal.
     * <p/>
     * Data push triggered by reception of a frame. Used to pass parsed frame
     * data to consumers for processing.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushSensorValues(String,
     *      SortedMap, Date)
     */
    public void pushSensorValues(String frameID,
            SortedMap<Integer, SensorValue> sensorValues, Date timeStamp) {

        TreeMap<Double, Long> spectrumValues = new TreeMap<Double, Long>();

        // Spectrum sensors are visited in sequence order. A sensor with no value in this frame is
        // skipped.
        for (Sensor sensor : spectrumSensors.values()) {

            ParsedSensorData sensorValue = (ParsedSensorData) sensorValues
                    .get(sensor.getSequence());

            if (sensorValue != null) {
                // The unfitted value is used whatever applyFit says.
                Object value = sensorValue.getUnfitValue();
                Long longValue;
                if (value instanceof Double) {
                	// A Double is truncated toward zero, so 1023.9 gives 1023. Any other value
                	// must already be a Long.
                	longValue = new Long(((Double) value).longValue());
                } else {
                	longValue = (Long) value;
                }

                // the sensor identifier holds the sensor wavelength
                String sensorId = sensorValue.getIdentifier();
                Double wavelength;

                try {
                    // The identifier is parsed as the wavelength, so "254.3" gives 254.3. A
                    // non-numeric identifier is logged at debug and dropped. Two sensors with the
                    // same wavelength leave only the later value.
                    wavelength = new Double(sensorId);
                    spectrumValues.put(wavelength, longValue);
                } catch (NumberFormatException nfEx) {
                    EventLog.instance().debug(
                            "Invalid light spectrum wavelength: " + sensorId,
                            ISUSLogMessage.SHARED_ISUS_CORE_NODE);
                }
            }
        }

        // darkAvgSensor is set only by the two-argument setSpectrumSensors when the sequence map
        // exists. The one-argument form does not clear it, so once set, every later frame takes
        // this path.
        if (darkAvgSensor != null) {
            // this is for defn where the dark avg is part of the light spectra
            // ONLY if the sensor was set by #setSpectrumSensors
        	SensorValue sensorValue = (SensorValue) sensorValues
                .get(darkAvgSensor.getSequence());
        	 // Unlike the spectrum values, this reads getValue rather than getUnfitValue. A frame
        	 // without the dark average sensor is processed as a plain light spectrum.
        	 if (sensorValue == null) {
        		 acquisition.processLightSpectrumData(spectrumValues);
        		 return;
        	 }
        	 Object value = sensorValue.getValue();
        	 Long darkAvg;
             if (value instanceof Long) {
            	 darkAvg = (Long) value;
             } else {
            	 // A value that is not a Long is treated as a Double and truncated toward zero, so
            	 // 87.6 gives 87.
            	 darkAvg = ((Double) value).longValue();
             }
             
            acquisition.processLightSpectrumData(spectrumValues, darkAvg);
        } else {
            // this is for the case when the dark average value was not part of
            // the light spectra
            acquisition.processLightSpectrumData(spectrumValues);
        }
    }

    /**
     * Application state control signal.
     * <p/>
     * Indicates when dac.net is about to shutdown.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushShutdownNotification(String,
     *      long)
     */
    public void pushShutdownNotification(String frameID, long framesProcessed) {

    }

    /**
     * Frame error notification push.
     * <p/>
     * Indicates when dac.net has detected a frame level checksum error.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushCheckSumFrameError(String,
     *      byte[], SortedMap, java.util.Date)
     */
    public void pushCheckSumFrameError(String frameID, byte[] rawFrame,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {

        // Frame errors are only logged. Their values never reach the acquisition.
        Object[] args = { frameID };
        EventLog.instance().warn(LogMessage.M1530,
                ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);
    }

    /**
     * Frame counter error notification push.
     * <p/>
     * Indicates when dac.net has detected a frame counter discrepancy where the
     * expected frame count value is not what was received for a given frame.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushFrameCounterError(String,
     *      boolean, SortedMap, Date)
     */
    public void pushFrameCounterError(String frameID, boolean counterMissed,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {

        Object[] args = { frameID };
        EventLog.instance().warn(LogMessage.M1532,
                ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);
    }

    /**
     * Invalid frame notification push.
     * <p/>
     * Indicates when dac.net has detected an invalid frame.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushInvalidFrameError(String,
     *      SortedMap, Date)
     */
    public void pushInvalidFrameError(String frameID,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {

        Object[] args = { frameID };
        EventLog.instance().warn(LogMessage.M1534,
                ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);
    }

    /**
     * Error assigned frame sensor data push.
     * <p/>
     * Indicates when dac.net has detected an error in the sensor data itself.
     * The frame and the sensors in error are logged.
     * 
     * @see com.lorremex.dacnet.consumer.ParsedFrameConsumer#pushErrorFrameValues(String,
     *      SortedMap, Date)
     */
    public void pushErrorFrameValues(String frameID,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {

        // The warning carries the frame ID and the sensors reported in error.
        Object[] args = { frameID, SharedUtils.getErrorSensors(values) };
        EventLog.instance().warn(LogMessage.M1536,
                ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);
    }
}

package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.ArraySensorData;
import com.lorremex.dacnet.consumer.RawSensorData;
import com.lorremex.dacnet.consumer.SensorErrorType;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.OPTIC3;
import com.lorremex.dacnet.dataProc.ValidDataFitType;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Base telemetry frame parsing class.  A <code>FrameParser</code> extract frame sensor fields from
 * telemetry frame.
 *
 *
 */
public abstract class FrameParser extends TelemetryConsumerPusher {

	/**
	 * List of VirtualSensors for the Frame Definition.
	 */
	private SortedMap<Integer,VirtualSensor> virtualSensors;

	/**
	 * Cache used to store raw sensor data associated with a
	 * frames sensors until the complete set of frame sensor data
	 * is extracted from the frame.
	 */
	protected SortedMap<Integer, SensorValue> sensorCache;

	/**
	 * Cache of the frame sensors keyed by sensor ID.
	 */
	private Map<String, Sensor> sensorIdCache;

	/**
	 * Frame Counter Sensor used to validate the frame counter
	 * of the telemetry frames.
	 */
	private Sensor frameCounterSensor = null;

	/**
	 * Determine if the frame counter will be verified.
	 */
	private boolean verifyFrameCounter = false;

	/**
	 * Determine if the check sum will calculated for the frame.
	 */
	private boolean verifyCheckSum = false;

	/**
	 * Flag used to determine if the frame counter is an initial counter.
	 */
	private boolean firstFrameCounter = true;

	/**
	 * Next expected frame counter value.
	 */
	private int nextFrameCounter;

	/**
	 * Construct Frame Parser with ID and Frame Defn.
	 *
	 * @param destinID identifier of this frame parser
	 * @param frameDefn frame defn parse used by this frame parser
	 */
	public FrameParser(String destinID, TelemetryFrameDefn frameDefn) {

		super(destinID, frameDefn);

		virtualSensors = frameDefn.getVirtualSensorSeqenceMap();

		sensorIdCache = frameDefn.createSensorIDCache();

		//Intialize the Frame Counter Sensor
		frameCounterSensor = frameDefn.getFrameCounterSensor();

		sensorCache = new TreeMap<Integer,SensorValue>();
	}

	@Override
	public boolean acceptFrame(TelemetryFrame frame) {

		// Step order matters. The cache is cleared before anything else so stale values never
		// leak, and the checksum is tested before parsing, so its error push carries an empty
		// cache. The counter is checked only after conversion and range checks pass, so frames
		// rejected earlier never advance the counter state.
		boolean frameError = false;

		//Clear cache for incoming telemetry frame
		sensorCache.clear();

		//Check Check Sum
		frameError = hasCheckSumError(frame);

		if(frameError) {
			pushCheckSumFrameError(getFrameID(),frame.getFrame(), sensorCache, frame.getTimeStamp());
			return false;
		} else {
			// Raw frame bytes are pushed only for frames whose checksum passed, before any sensor
			// parsing.
			pushFrameDataBytes(frame);
		}

		/*
		 * Parse the Telemetry Frame and load the Sensor Cache
		 * with all the fields from the frame.
		 */
		frameError = parseFrame(frame);

		if(frameError) {
			// The raw, unconverted cache is pushed because conversion has not happened yet.
			pushErrorFrameValues(getFrameID(),sensorCache, frame.getTimeStamp());
			return false;
		}

		/*
		 * Convert all the Sensor Fields in the frame to the java data
		 * sensorType specified.
		 */
		SortedMap<Integer, SensorValue> sensorValues = processAllRealSensors(frame);

		/*
		 * Verify no Sensor Conversion Errors exist.
		 */
		frameError = hasSensorError(sensorValues);

		if(frameError) {
			pushErrorFrameValues(getFrameID(), sensorValues,frame.getTimeStamp());
			return false;
		}

		/*
		 * Verify no Sensor Range Errors exist.
		 */
		frameError = hasInvalidFrameError();

		if(frameError) {
			pushInvalidFrameError(getFrameID(), sensorValues, frame.getTimeStamp());
			return false;
		}

		/*
		 * Verify no Frame Counter Error exists.
		 */
		frameError = hasFrameCounterError();

		if(frameError) {
			pushFrameCounterError(getFrameID(),true,sensorValues, frame.getTimeStamp());
			return false;
		}

		/*
		 * Calculate all the Virtual (Fit) Sensor fields in the frame with the converted
		 * sensor fields.
		 */
		processAllVirtualSensors();

		/*
		 * Push all the frame sensors to all the listeners.
		 */
		pushAllSensors();

		//Valid Frame has been succesfully processed by the parser.
		return true;
	}

	/**
	 * Verify the checksum of the frame.  This should be implemented for each
	 * of the frame Parsers for a specific Frame Definition.
	 *
	 * @param frame frame to verify
	 * @return true if the frame has a checksum error
	 */
	protected abstract boolean hasCheckSumError(TelemetryFrame frame);

	/**
	 * Parse the frame data into the Sensor Cache.  This should be implemented for each
	 * of the frame Parsers for a specific Frame Definition.
	 *
	 * @param frame frame to parse
	 * @return false if parsing occurred correctly
	 */
	protected abstract boolean parseFrame(TelemetryFrame frame);

	/**
	 * Get the Sensor associated with the given sensor ID.
	 *
	 * @param sensorID sensor ID used to find the Sensor
	 * @return sensor for the given sensor ID
	 */
	protected Sensor getSensor(String sensorID) {
		return sensorIdCache.get(sensorID);
	}

	/**
	 * Get the Frame Counter Sensor for the current parser.
	 *
	 * @return frame counter sensor
	 */
	protected Sensor getFrameCounterSensor() {
		return frameCounterSensor;
	}

	/**
	 * Set the flag for the parser to do checksum verification
	 * for every frame parsed.
	 *
	 * @param verifyCheckSum true to do checksum verification
	 */
	public void setVerifyCheckSum(boolean verifyCheckSum) {
		this.verifyCheckSum = verifyCheckSum;
	}

	/**
	 * Get the flag used to verify the frame checksum for every frame
	 * parsed by this parser.
	 *
	 * @return true if checksum will be verified
	 */
	protected boolean verifyCheckSum() {
		return verifyCheckSum;
	}

	/**
	 * Set the flag for the parser to do frame counter verification
	 * for every frame parsed.
	 *
	 * @param verifyFrameCounter true to do counter verification
	 */
	public void setVerifyFrameCounter(boolean verifyFrameCounter) {
		this.verifyFrameCounter = verifyFrameCounter;
	}

	/**
	 * Get the flag used to verify the frame counter for every frame
	 * parsed by this parser.
	 *
	 * @return true if frame counter will be verified
	 */
	protected boolean verifyFrameCounter() {
		return verifyFrameCounter;
	}

	/**
	 * Get the sensor data out of the frame at the given index and number of bytes.
	 * 
	 * @param frameBytes frame byte data from which to parse the sensor data
	 * @param indexInFrame index in the frame for the given sensor data
	 * @param numBytes number of bytes to read for the given sensor data
	 * @return sensor data parsed from the frame
	 */
	protected byte[] getSensorData(byte[] frameBytes, int indexInFrame, int numBytes) {
		byte[] data =  new byte[numBytes];
		
		// Stops at the end of the frame; the remaining bytes stay zero. Example: a 10-byte frame,
		// index 8, 4 bytes gives two copied bytes and two zeros.
		for(int i = indexInFrame, j = 0; i < indexInFrame + numBytes && i < frameBytes.length; i++, j++) {
			data[j] =  frameBytes[i];
		}
		
		return data;
	}
	
	/**
	 * Set the OPTIC3 integration time for the given OPTC3FitType from the
	 * AIntSensor's fit type calibrated value.  Note the fit type
	 * should be calibrated first before being used to get the integration
	 * time value for the OPTIC3 sensor.
	 * 
 	 * @param optic3Fit OPTIC3 fit type used for optic sensor calculations
	 */
	protected void setIntegrationTimeCoefficient(OPTIC3 optic3Fit) {
		
		// This value is used when the time sensor's conversion or calibration throws.
		double intTime = 1.0d;
		
	   		
		String intTimeSensorId = optic3Fit.getAIntSensorId();
    	Sensor timeSensor = getSensor(intTimeSensorId);

       	//If integration sensor field was found process its integration time
       	if(timeSensor != null) {
       		SensorValue rawValue = sensorCache.get(timeSensor.getSequence());
       		
       		try {
				SensorValue sensorValue =  DataConverter.convertDataType(rawValue);
			
				FitType fitType = timeSensor.getFitType();
				Object fitData = fitType.calibrate(sensorValue.getValue());

				// calibrate must return a Double; anything else throws here and falls back to 1.0
				// after logging.
				intTime = ((Double) fitData).doubleValue();
       		}catch(Exception genEx) {
       			Object[] args = {getFrameID(), intTimeSensorId};
		    	EventLog.instance().error(LogMessage.M6421, "DataAcquisition", args, genEx);   
       		}

		    BaseFitType baseFitType = optic3Fit.getBaseFitType();
		    // The coefficient lives on the fit object, so the value set here carries over to later
		    // frames until it is set again.
		    SensorCoefficient timeCoeff = baseFitType.getSensorCoefficient(timeSensor.getSensorId());

			    if(timeCoeff != null) {
					timeCoeff.setCoefficientValue(intTime);
			    }
		    }
	}

	/**
	 * Increment the next frame counter for the next frame.  Frame Counter overflow after 255 (0xFF).
	 */
	private void incrementNextFrameCounter() {
		// An 8-bit counter wraps 255 to 0. Counter values above 255 never match after the first
		// frame.
		if(nextFrameCounter == 255) {
			nextFrameCounter = 0;
		} else {
			nextFrameCounter++;
		}
	}

	/**
	 * Get the current frame counter value from the frame counter sensor specified
	 * by the FrameParser.  This also adjusts the next frame counter.
	 *
	 * @param sensor frame counter sensor
	 * @return frame counter
	 */
	protected int getFrameCounterSensorValue(Sensor sensor) {

		int currFrameCounter = 0;
		SensorValue rawData;

		if (sensor == null) {
			return currFrameCounter;
		}
		
		SensorValue rawValue =  sensorCache.get(sensor.getSequence());
		
		//Convert the Raw Sensor value to its field data type.
		rawData = DataConverter.convertDataType(rawValue);

		// The counter sensor must convert to a Long (an integer data type). Any other value type
		// throws here, uncaught.
		currFrameCounter = ((Long) rawData.getValue()).intValue();

		// On the first frame, or after a mismatch, the expectation is seeded from the frame
		// itself. Later it advances by one per checked frame, and checkFrameCounterValue then
		// compares. Example: 254, 255, 0 pass; 254 followed by 0 fails.
		if(firstFrameCounter) {
			//Set the next frame counter to the current frame counter since
			//its only the intial frame
			nextFrameCounter = currFrameCounter;
		} else {
			//calculate the next frame count value
			incrementNextFrameCounter();
		}

		return currFrameCounter;
	}

	/**
	 * Helper method for checking the current frame counter value against the
	 * next frame counter value. TRUE is returned if they are different
	 * values.
	 *
	 * @param currFrameCounter current frame counter in the parsed frame
	 * @return true if the frame counter have different values
	 */
	protected boolean checkFrameCounterValue(int currFrameCounter) {
		if (firstFrameCounter) {
			firstFrameCounter = false;
		} else {
			//Check the current counter for the current frame
			//is equal to the expected counter.  If it is
			//not equal reset the counter to intitial frame counter.
			if(currFrameCounter != nextFrameCounter) {
				// Re-seeding means one gap costs a single rejected frame; the next frame starts a
				// new run.
				firstFrameCounter = true;

				//return error code (frame counter missmatch)
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks the current frame counter sensor value against the
	 * next frame counter value.
	 *
	 * @return true if the frame counter missmatch
	 */
	protected boolean hasFrameCounterError() {

		boolean frameError = false;

		if(verifyFrameCounter()) {

			Sensor sensor = getFrameCounterSensor();

			if(sensor != null) {

				int currFrameCounter = getFrameCounterSensorValue(sensor);

				frameError = checkFrameCounterValue(currFrameCounter);
			}
		}

		return (frameError)?true:false;
	}

	/**
	 * Has a Telemetry frame error occurred during parsing.
	 */
	protected boolean hasSensorError(SortedMap<Integer, SensorValue> sensorValues) {
		Collection<SensorValue> valueList = sensorValues.values();

		for(SensorValue sensorValue: valueList) {

			SensorErrorType errorType = sensorValue.getErrorType();

			// A null error type counts as no error.
			if(errorType != null && errorType.hasError()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determine if the parsed frame has a sensor that is invalid
	 * based on its current sensor value or error type.
	 *
	 * @return  true if sensor is returned with INVALID_DATA
	 */
	protected boolean hasInvalidFrameError() {

		Collection<Sensor> sensorList = getValidDataSensors();
		SensorValue	rawValue;

		for (Sensor sensor: sensorList) {

			// Each sensor from getValidDataSensors must carry a ValidDataFitType, or this cast
			// throws.
			ValidDataFitType fitType = (ValidDataFitType) sensor.getFitType();

			rawValue =  sensorCache.get(sensor.getSequence());

			if (hasValidDataError(fitType, rawValue)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Validates the frame parse data with the given fit type.
	 *
	 * @param fitType fit type used to validate the parsed data
	 * @param parsedData parsed frame used the validate the parsed sensor data
	 * @return true if the sensor value is invalid
	 */
	protected boolean hasValidDataError(ValidDataFitType fitType, SensorValue parsedData) {

		boolean isValid = true;

		try {

			SensorValue parsedValue = DataConverter.convertDataType(parsedData);

			isValid = fitType.isValid(parsedValue.getValue());

		} catch(Exception genEx) {

			Object[] args = {getFrameID(), parsedData.getSensor().getSensorId(), fitType.getClass().getName()};
	    		EventLog.instance().error(LogMessage.M6422, "DataAcquisition", args, genEx);
	    		// A conversion or validation failure counts as invalid data, so the frame is
	    		// rejected.
	    		isValid = false;
		}

		return (!isValid)?true:false;
	}

	/**
	 * Verify the checksum of the frame
	 *
	 * @return true if the checksum has failed
	 */
	protected boolean hasFrameCheckSumError(TelemetryFrame frame, Sensor csumSensor, int indexInFrame, int numBytes) {

		// Starts as an error, so any exception while reading or calculating rejects the frame.
		boolean csumError = true;
		byte[] data;
		Long csumValue;
		RawSensorData rawSensor;

		SensorValue rawValue;

		try {

			data = getSensorData(frame.getFrame(), indexInFrame, numBytes);
			rawSensor = new RawSensorData(csumSensor, data);
			rawValue =  DataConverter.convertDataType(rawSensor);
			csumValue = calculateCheckSum(getTelemetryFrameDefn(), frame, csumSensor, rawValue.getValue());

			csumError = (csumValue.longValue() != 0l)? true : false;

		} catch(Exception genEx) {

			EventLog.instance().error(LogMessage.M6408, "DataAcquisition", new Object[]{getFrameID(), Integer.valueOf(indexInFrame), Integer.valueOf(numBytes)}, genEx);
 		}

		return (csumError)?true:false;
	}

	protected SensorValue processSensorData(SensorValue sensorData) {

		SensorValue sensorValue;

		if (sensorData.getSensor() instanceof ArraySensor) {
			ArraySensor sensor = (ArraySensor) sensorData.getSensor();
			byte[] data = sensorData.getRawData();

			int nBytes = sensor.getNumBytes();
			// Integer division drops trailing bytes that do not fill an element. Example: 10 bytes
			// at 4 per element gives 2 elements, and 2 bytes are ignored. nBytes must be non-zero.
			int nDataPoints = data.length / nBytes;

			byte[][] dataArray = new byte [nDataPoints][nBytes];

			int index = 0;

			for (int i = 0; i < nDataPoints; i++) {
				for (int j = 0; j < nBytes; j++) {
					dataArray[i][j] = data[index++];
				}
			}

			SensorValue[] rawData = DataConverter.convertDataType(sensor, dataArray);
			ArraySensorData arrayValue = new ArraySensorData(sensor, rawData);

			// Consumer processing runs only when a parsed-frame consumer exists; otherwise the
			// converted value is returned as is.
			if(hasParsedFrameConsumer()) {
				arrayValue = processFrameSensor(arrayValue);
			}

			sensorValue = arrayValue;

		} else {
			sensorValue = DataConverter.convertDataType(sensorData);

			if(hasParsedFrameConsumer()) {
				sensorValue = processFrameSensor(sensorValue);
			}
		}
		return sensorValue;
	}

	protected void pushSensor(VirtualSensor sensor, Map<String, Sensor> sensorMap) throws DacnetException {

		if(hasParsedFrameConsumer()) {
			Map<String,Double> fitValues = getVariableValues(sensor, sensorMap);

			processFrameVirtualSensor(sensor, fitValues);
		}
	}

	private SortedMap<Integer, SensorValue> processAllRealSensors(TelemetryFrame frame) {
		
		// Hold the newly converted values.
		SortedMap<Integer, SensorValue> sensorValues = new TreeMap<Integer, SensorValue>();

		setFrame(frame);
		
		// Convert and store each sensor value.
		Set<Integer> orderReceived = sensorCache.keySet();
		
		// The TreeMap iterates in ascending sequence, so sensors are processed in frame order.
		for(Integer order : orderReceived) {
			SensorValue sensorData = sensorCache.get(order);						
			
			sensorValues.put(order, processSensorData(sensorData));
		}
		return sensorValues;
	}

	private void processAllVirtualSensors() {
		
		for (VirtualSensor virtualSensor : virtualSensors.values()) {
			try {
				// A failure in one virtual sensor is logged and the remaining virtual sensors
				// still run.
				pushSensor(virtualSensor,sensorIdCache);
			}catch(DacnetException dacEx) {
				Object[] args = {getFrameID(), virtualSensor.getSensorId()};
			    	EventLog.instance().error(LogMessage.M6423, "DataAcquisition", args, dacEx);
			}
		}
		
	}

	private void pushAllSensors() {
		// Values are pushed only when every sensor has a value.
		if(hasParsedFrameConsumer() && hasAllSensorValues()) {
			pushFrameSensorValues();
		}
	}
}

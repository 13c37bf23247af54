package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.RawSensorData;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.OPTIC3;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.tam.TelemetryFrame;

import java.util.SortedMap;

/**
 * Frame parser for parsing <code>TelemetryFrame</code> that maps to a
 * <code>FixedFrameDefn</code>.
 * 
 *
 */
public class FixedFrameParser extends FrameParser {

	/**
	 * Prefix used to associate this frame parser with its TelemetryFrame
	 */
	private static final String ID_PREFIX = "FixedFP_";

	/**
	 * Ordered by sequence. parseFrame lays the sensors out back-to-back in this order.
	 */
	private SortedMap<Integer, Sensor> sensors;
	
	private FixedSensor checkSumSensor;
	
	/**
	 * Construct the frame parser for the given frame definition.
	 * 
	 * @param frameDefn frame definition using this parser
	 * @param verifyCheckSum true to have this parser verify a frame checksum
	 * @param verifyCounter true to have this parser verify the frame counter
	 * @param applyImmersion true to apply optic immersion
	 */
	public FixedFrameParser(FixedFrameDefn frameDefn, boolean verifyCheckSum, boolean verifyCounter, boolean applyImmersion) {
		
		super(ID_PREFIX + frameDefn.getIdentifier(), frameDefn);
		setVerifyCheckSum(verifyCheckSum);
		// The checksum sensor is fetched only when verification is on at construction. If
		// setVerifyCheckSum turns it on later, this stays null and hasCheckSumError reports no
		// error.
		if (verifyCheckSum) {
			checkSumSensor = frameDefn.getCheckSumSensor();
		}
		
		setVerifyFrameCounter(verifyCounter);
		setApplyOpticImmersion(applyImmersion);
		
		this.sensors = frameDefn.getSensorSeqenceMap();
	}
	
	/**
	 * Get the checksum sensor used by this parser.
	 * 
	 * @return checksum sensor
	 */
	private FixedSensor getCheckSum() {
		return checkSumSensor;
	}

	/**
	 * Helper method for calculating the index of the checksum sensor in the frame based
	 * on size of the sensors after the checksum and the size of the frame.
	 * 
	 * @param frameLength frame data length
	 * @return index of the checksum sensor in the frame
	 */
	private int getIndexofCheckSumSensor(int frameLength) {
		// Counts the bytes from the checksum sensor through the last sensor, the checksum
		// included. Example: a 20-byte frame, a 1-byte checksum and 2 trailing bytes gives 20 - 3
		// = 17. Sequences from the checksum to the last key must have no gaps, or get returns
		// null.
		int notIncluded = 0;
		int lastSequence = sensors.lastKey();
		
		for (int sequence = checkSumSensor.getSequence(); sequence <= lastSequence; sequence++) {
			FixedSensor fixedSensor = (FixedSensor) sensors.get(sequence);
			notIncluded += fixedSensor.getNumBytes();
		}
		
		return frameLength - notIncluded;
	}

	/**
	 * Parse the telemetry frame using the frame definition this FixedFrameParser
	 * uses.  Each sensor is parsed from the frame bytes and stored into the cache
	 * for later processing.  Optic sensor integration time coefficients are
	 * calculated for the frames optic sensor processing.
	 * 
	 * @param frame telemetry frame to parse
	 * @return false to continue processing the telemetry frame
	 */
	public boolean parseFrame(TelemetryFrame frame) {
		// Offsets are cumulative from 0, so a sensor's position depends on the byte sizes of every
		// earlier sequence.
		int curIndexInFrame = 0;
		byte[] frameBytes = frame.getFrame();
		
		for(Integer sequence : sensors.keySet()) {
			FixedSensor sensor = (FixedSensor) sensors.get(sequence);
			FitType fitType = sensor.getFitType();
				
			//Integration time for OPTIC3 sensors must be grabbed from the frame before
			//processing
			if(fitType instanceof OPTIC3) {
				// Reads the integration-time sensor from sensorCache, so that sensor needs a lower
				// sequence to be cached by now. Otherwise the coefficient falls back to 1.0 after
				// an error is logged.
				OPTIC3 optic3Fit = (OPTIC3) fitType;
				setIntegrationTimeCoefficient(optic3Fit);
			}
		
			// A frame shorter than the layout gives zero-filled bytes here rather than an error.
			byte[] data = getSensorData(frameBytes, curIndexInFrame, sensor.getNumBytes());
			RawSensorData sensorData = new RawSensorData(sensor, data);
			
			// Keyed by sequence, so the final size check counts distinct sequences.
			sensorCache.put(sensor.getSequence(), sensorData);
			
			curIndexInFrame += sensor.getNumBytes();
		}
		
		//Bad frame if it does not contain all sensors.
		return getNumberOfSensors() != sensorCache.size();
	}
	
	/**
	 * Calculate the checksum of the frame using the checksum sensor and compare
	 * it with the expected checksum value.  The checksum value should always
	 * returns zero is valid and non-zero if invalid
	 * 
	 * @param frame telemetry frame
	 * @return true if the frame checksum value is non-zero (invalid checksum)
	 */
	protected boolean hasCheckSumError(TelemetryFrame frame) {
		if(verifyCheckSum()) {
			FixedSensor csumSensor = getCheckSum();
				
			if(csumSensor != null) {
				// The returned value is true for an error, and a zero calculated checksum means a
				// valid frame.
				return hasFrameCheckSumError(frame, csumSensor, getIndexofCheckSumSensor(frame.getFrameLength()), csumSensor.getNumBytes());
			}
		}
		return false;
	}
}

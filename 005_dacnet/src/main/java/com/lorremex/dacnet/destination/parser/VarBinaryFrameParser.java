/*
 * Splits a binary frame into raw sensor fields laid end to end in ascending sequence order. Fixed
 * sensors take their configured byte count. Array sensors take an element count, read from another
 * sensor's cached value, times their per-element byte size. Fields go into the inherited
 * sensorCache by sequence number, and parseFrame reports missing sensors when the cache size
 * differs from the sensor count. When verification is on, the checksum is the fixed-size last
 * field just before the terminator.
 */
package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.RawSensorData;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.dataProc.CheckSumFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensor;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.util.EventLog;

import java.util.SortedMap;

import org.apache.commons.lang.ArrayUtils;

public class VarBinaryFrameParser extends FrameParser {

	private static final String ID_PREFIX = "VarBinFP_";

	private int terminatorLength;
	private SortedMap<Integer,Sensor> sensors;

	public VarBinaryFrameParser(VarBinaryFrameDefn frameDefn, boolean verifyCheckSum, boolean verifyCounter,
			boolean applyImmersion) {
		super( ID_PREFIX + frameDefn.getIdentifier(), frameDefn );

		setVerifyCheckSum( verifyCheckSum );
		setVerifyFrameCounter( verifyCounter );
		setApplyOpticImmersion( applyImmersion );
		sensors = frameDefn.getSensorSeqenceMap();
		terminatorLength = frameDefn.getTerminator().length;
	}

	/**
	 * This function is called to check for a checksum error in the current
	 * raw data packet.
	 */
	protected boolean hasCheckSumError( TelemetryFrame frame ) {

		if ( verifyCheckSum() ) {
			Sensor lastSensor = sensors.get( sensors.lastKey() );
			FitType fitType = lastSensor.getFitType();
			if ( fitType != null && fitType instanceof CheckSumFitType ) {
				FixedSensor csumSensor = (FixedSensor)lastSensor;
				int numBytes = csumSensor.getNumBytes();
				// For a 40-byte frame with a 2-byte checksum and a 2-byte terminator, the checksum
				// starts at index 36.
				int indexInFrame = frame.getFrameLength() - numBytes - terminatorLength;
				return hasFrameCheckSumError( frame, csumSensor, indexInFrame, numBytes );
			}
		}

		return false;
	}

	/**
	 * This function is called to parse the current raw data packet into its
	 * sensor values, which are stored in the sensorCache member variable.
	 *
	 * @param frame is the current frame holding the raw data.
	 * @return true if the frame has missing sensor values.
	 */
	public boolean parseFrame( TelemetryFrame frame ) {

		byte[] frameBytes = frame.getFrame();
		int curIndexInFrame = 0;

		// Keys come in ascending order, so an array's length sensor with a lower sequence number
		// is already cached from this frame when the array is reached.
		for( Integer sequence : sensors.keySet() ) {

			FixedSensor sensor = (FixedSensor)sensors.get( sequence );
			if( (Object)sensor instanceof ArraySensor ) {

				ArraySensor arraySensor = (ArraySensor)(Object)sensor;
				int refSequence = arraySensor.getArrayLengthSequenceNumber();

				SensorValue rawData = sensorCache.get( refSequence );
				SensorValue rawValue = DataConverter.convertDataType( rawData );

				// If the length value converts with an error, the array gets no entry and the
				// offset is not advanced, so the next field is read from where the array would
				// have started.
				if( ! rawValue.getErrorType().hasError() ) {

					// The converted length must be a Long; any other type fails this cast.
					Long length = (Long)rawValue.getValue();
					int nDataPoints = length.intValue();
					int nBytes = sensor.getNumBytes();
					// The span is element count times element size: 10 points of 4 bytes take 40
					// bytes. ArrayUtils.subarray cuts the end off at the frame length, so a short
					// frame yields a shorter array instead of an exception.
					int arrayLength = nDataPoints * nBytes;

					byte[] data = ArrayUtils.subarray( frameBytes, curIndexInFrame,
							arrayLength + curIndexInFrame );
					EventLog.instance().trace( sensor.getSensorId() + "(" + data.length + ")", "DataAcquisition" );

					curIndexInFrame += arrayLength;
					RawSensorData sensorData = new RawSensorData( sensor, data );
					sensorCache.put( sensor.getSequence(), sensorData );
				}    
			}
			else {
				byte[] data = getSensorData( frameBytes, curIndexInFrame, sensor.getNumBytes() );
				RawSensorData sensorData = new RawSensorData( sensor, data );
				sensorCache.put( sensor.getSequence(), sensorData );

				// Moves past the fixed field so the next sensor starts right after it.
				curIndexInFrame += sensor.getNumBytes();
			}
		}

		// True when any sensor lacks an entry, such as an array skipped because its length value
		// had an error.
		return getNumberOfSensors() != sensorCache.size();
	}
	
}

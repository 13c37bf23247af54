/*
 * Splits a variable-length ASCII frame into raw sensor fields. Each field starts at its sensor's
 * delimiter byte and runs to the next sensor's delimiter, and the last field ends where the
 * terminator begins. Fields go into the inherited sensorCache by sequence number, and parseFrame
 * reports missing sensors by comparing the cache size with the sensor count. hasCheckSumError
 * takes the checksum as the text after the last occurrence of the checksum sensor's delimiter.
 */
package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.RawSensorData;
import com.lorremex.dacnet.dataProc.CheckSumFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.OPTIC3;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.tam.TelemetryFrame;

import java.util.SortedMap;


public class VarAsciiFrameParser extends FrameParser {

	private static final String ID_PREFIX = "VarAsciiFP_";

	private byte[] terminator;
	private SortedMap<Integer,Sensor> sensors;

	public VarAsciiFrameParser( VarAsciiFrameDefn frameDefn, boolean verifyCheckSum, boolean verifyCounter,
			boolean applyImmersion ) {
		super( ID_PREFIX + frameDefn.getIdentifier(), frameDefn );
		
		setVerifyCheckSum( verifyCheckSum );
		setVerifyFrameCounter( verifyCounter );
		setApplyOpticImmersion( applyImmersion );

		sensors = frameDefn.getSensorSeqenceMap();
		terminator = frameDefn.getTerminator();
	}

	/**
	 * Scans backward for the last byte equal to the delimiter and returns the index just after it.
	 * A delimiter at index 7 gives 8, and a frame with no delimiter gives 0.
	 */
	public static int getCheckSumIndexInFrame(
			VarAsciiSensor csumSensor, byte[] frameData ) {
		
		byte delim = csumSensor.getDelimiter();
		int ndx = frameData.length - 1;
		while ( ndx >= 0 && frameData[ndx] != delim )
			ndx--;

		int indexInFrame = ndx + 1;
		return indexInFrame;
	}

	/**
	 * This function is called to check for a checksum error in the current
	 * raw data packet.
	 */
	protected boolean hasCheckSumError( TelemetryFrame frame ) {
		int termLength = terminator.length;
		byte[] frameBytes = frame.getFrame();

		if ( verifyCheckSum() ) {
			// Only the highest-sequence sensor is considered, and only when it has a checksum fit;
			// otherwise no error is reported.
			Sensor lastSensor = sensors.get( sensors.lastKey() );
			FitType fitType = lastSensor.getFitType();
			if ( fitType != null && fitType instanceof CheckSumFitType ) {
				VarAsciiSensor csumSensor = (VarAsciiSensor)lastSensor;
				int indexInFrame = getCheckSumIndexInFrame( csumSensor, frameBytes );
				// The field runs from just past the delimiter up to the terminator. A 12-byte
				// frame with its delimiter at 7 and a 2-byte terminator gives 12 - 2 - 8 = 2
				// bytes.
				int numBytes = frameBytes.length - termLength - indexInFrame;
				return hasFrameCheckSumError( frame, lastSensor, indexInFrame, numBytes );
			}
		}

		return false;
	}

	/**
	 * This function is called to parse the current raw data packet into its
	 * sensor values, which are stored in the sensorCache member variable.
	 *
	 * @param frame is the current frame holding the raw data.
	 * @return true if the frame has missed sensor values.
	 */
	public boolean parseFrame( TelemetryFrame frame ) {

		int termLength = terminator.length;
		byte[] frameBytes = frame.getFrame();

		int ndx = 0;
		int sequence = 1;

		// Bytes are examined one at a time and matched only against the delimiter of the sensor
		// expected next, so sensors are found strictly in sequence order and other bytes are
		// skipped.
		while( sequence <= sensors.size() && ndx < frameBytes.length ) {

			VarAsciiSensor sensor = (VarAsciiSensor)sensors.get( sequence );

			if ( frameBytes[ndx] == sensor.getDelimiter().byteValue() ) {

				int index = ndx + 1;

				// Every sensor except the last ends at the next sensor's delimiter; the last one
				// ends where the terminator starts.
				if ( sequence < sensors.size() ) {

					VarAsciiSensor nextSensor =
						(VarAsciiSensor)sensors.get( sequence + 1 );

					// Reaching the final byte before the next delimiter clears the whole cache and
					// reports the frame as missing values.
					while( frameBytes[++ndx] != nextSensor.getDelimiter().byteValue() ) {
						if( ndx == frameBytes.length - 1 ) {
							sensorCache.clear();
							return true;
						}
					}
				}
				else
					ndx = frameBytes.length - termLength;

				FitType fitType = sensor.getFitType();
				// An OPTIC3 fit makes the parser record its integration-time coefficient before
				// the field is stored.
				if ( fitType instanceof OPTIC3 ) {
					OPTIC3 optic3Fit = (OPTIC3)fitType;
					setIntegrationTimeCoefficient( optic3Fit );
				}

				int numBytes = ndx - index;
				byte[] data = getSensorData( frameBytes, index, numBytes );
				RawSensorData sensorData = new RawSensorData( sensor, data );

				sensorCache.put( sensor.getSequence(), sensorData );
				// Steps back one so the loop's ndx++ leaves ndx on the next sensor's delimiter,
				// which the following pass must match.
				ndx--;
				sequence++;

			}

			ndx++;
		}

		// True when any sensor got no field, for example when the frame ended before the last
		// delimiter was found.
		return getNumberOfSensors() != sensorCache.size();
	}

}//end class definition

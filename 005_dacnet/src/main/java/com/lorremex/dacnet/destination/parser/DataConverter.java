package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.ParsedSensorData;
import com.lorremex.dacnet.consumer.RawSensorData;
import com.lorremex.dacnet.consumer.SensorErrorType;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.sensor.DataType;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.DacnetException;

import java.util.SortedMap;

/**
 * The <code>DataConverter</code> class converts a binary value to a java
 * equivalent. 
 * 
 *
 */
public class DataConverter {

	/**
	 * Get a sensor value from the Raw Sensor Data cache.
	 * 
	 * @param sensorCache sensor cache containing RawSensorData objects
	 * @param sensor sensor used to get the RawSensorData from the cache
	 * @return ParsedSensorData containing the sensor value parsed
	 * @throws DacnetException
	 */
	public static SensorValue getRawSensorValue(SortedMap<Integer, RawSensorData> sensorCache, Sensor sensor) throws DacnetException {
		RawSensorData rawData = sensorCache.get(sensor.getSequence());
		return convertDataType(rawData);
	}

	/**
	 * Convert raw binary byte array to a java equivalent data type
	 * based on the DataType.
	 *
	 * @param  rawSensorData byte data to convert
	 * @return converted datatype
	 */
	public static final ParsedSensorData convertDataType(
			SensorValue rawSensorData) {

		// The sensor's data type picks the decoding. Any type without a case here falls through to
		// the CONVERSION_ERROR return at the end.
		DataType dataType = rawSensorData.getSensor().getDataType();
		byte[] data = rawSensorData.getRawData();
		Long longData = 0L;
		String rawString = null;

		if(dataType.isBinary()) {		//Binary Data

			switch(dataType) {

			case BS:	//Big-Endian Signed Integer

				// Only the first byte is sign-extended; the rest are masked to 0..255. Example:
				// {0xFF, 0xFE} gives -1 << 8 = -256, then -256 | 0xFE = -2.
				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
					if(i == 0) {
						longData |=  ((long) data[i]) << 8*j;
 					} else {
						longData |=  (((long) data[i]) & 0xFFl) << 8*j;
					}
				}

				return new ParsedSensorData(rawSensorData,longData);

			case BSLE:	//Little-Endian Signed Integer

				// reverse swaps the array from getRawData in place, so the big-endian
				// sign-extending loop below then applies unchanged.
				reverse(data);

				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
					if(i == 0) {
						longData |= ((long) data[i]) << 8*j;
 					} else {
						longData |=  (((long) data[i]) & 0xFFl) << 8*j;
					}
				}

				return new ParsedSensorData(rawSensorData,longData);

			case BU: 	//Big-Endian Unsigned Integer

				// Every byte is masked, so no sign is carried: {0xFF, 0xFE} gives 65534. A long
				// holds at most 8 bytes.
				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
	    				longData |=  (((long) data[i]) & 0xFFl) << 8*j;
		    	}

			   	return new ParsedSensorData(rawSensorData,longData);

			case BULE: 	//Little-Endian Unsigned Integer

				reverse(data);

				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
    					longData |=  (((long) data[i]) & 0xFFl) << 8*j;
	    			}

				return new ParsedSensorData(rawSensorData,longData);

			case BF:	//32bit IEEE-754

				// Reads exactly the first four bytes big-endian, whatever the array length. The
				// masks strip the sign extension from byte-to-int promotion. Example: 3F 80 00 00
				// is 1.0f, returned widened to a Double.
				int num = data[0]<<24 &0xff000000|
			          data[1]<<16 &0x00ff0000|
			          data[2]<<8  &0x0000ff00|
				      data[3]     &0x000000ff;

				return new ParsedSensorData(rawSensorData,new Double(Float.intBitsToFloat(num)));

			case BD:	//64bit IEEE-754

				// Assembles a big-endian long as in BS, and longBitsToDouble then reinterprets its
				// bits. An 8-byte field is expected.
				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
					if(i == 0) {
						longData |=  ((long) data[i]) << 8*j;
 					} else {
						longData |=  (((long) data[i]) & 0xFFl) << 8*j;
					}
				}

		    		return new ParsedSensorData(rawSensorData,Double.longBitsToDouble(longData));

			default:

		    	}

		} else { //ASCII Character Data

			long tempData;

			// Decodes with the platform default charset.
			rawString = new String(data);

			switch(dataType) {

			case AS: //No Conversion

				return new ParsedSensorData(rawSensorData,rawString);

			case AI: //ASCII -> Integer

				try {
					// Trims first. Empty or non-numeric text gives CONVERSION_ERROR, not an
					// exception.
					return new ParsedSensorData(rawSensorData,Long.parseLong(rawString.trim()));
				} catch(NumberFormatException nfEx) {
					return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
				}

			case AF: //ASCII -> Float Value
				// Blank text is a missing reading, returned as NaN rather than as a conversion
				// error.
				if(rawString.trim().isEmpty()) {
                   			 return new ParsedSensorData(rawSensorData, Double.NaN);
                		}

				try {
					return new ParsedSensorData(rawSensorData, Double.parseDouble(rawString.trim()));
				} catch(NumberFormatException nfEx) {
					return new ParsedSensorData(rawSensorData, SensorErrorType.CONVERSION_ERROR);
				}

			case AHU: // ASCII -> Hex Unsigned Integer

				try {
					// Not trimmed, so surrounding spaces give CONVERSION_ERROR. A value past
					// Long.MAX_VALUE also fails to parse.
					tempData = Long.parseLong(rawString,16);
				} catch(NumberFormatException nfEx) {
					return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
	        		}

				return  new ParsedSensorData(rawSensorData, tempData);

			case AHS: // ASCII -> Hex Signed Integer

				// Each character is one hex nibble of a two's-complement value; the most
				// significant nibble comes first. Example "FE": F has bit 0x8, so -1 << 4 = -16,
				// then -16 | 0xE = -2. Empty data leaves 0.
				for(int i = 0, j = data.length-1; i < data.length; i++,j--) {
				String subHexString = null;
				try {
						subHexString = rawString.substring(i,i+1);
						tempData = Long.parseLong(subHexString,16);
					} catch(NumberFormatException nfEx) {
						return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
	        			}
					if(i == 0 && (tempData & 0x08l) == 0x08l) {
						// Sets every bit above the first nibble so the shifted result stays
						// negative.
						longData = (tempData | 0xFFFFFFFFFFFFFFF0l);
						longData = longData << 4*j;
					} else {
						tempData = tempData << 4*j;
						longData |= tempData;
					}
				}

		        return new ParsedSensorData(rawSensorData,longData);
		    case AHUF: // ASCII -> Hex Unsigned Float (value / 256)
                // Blank text is returned as NaN, as in AF.
                if(rawString.trim().isEmpty()) {
                    return new ParsedSensorData(rawSensorData, Double.NaN);
                }
                try {
                    tempData = Long.parseLong(rawString,16);
                } catch(NumberFormatException nfEx) {
                    return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
                }

                // Fixed point with 8 fractional bits: "0180" = 384 gives 1.5.
                return  new ParsedSensorData(rawSensorData, tempData / 256.0);

			case AHSF: // ASCII -> Hex Signed Float (leading sign digit)

				if(rawString.trim().isEmpty()) {
					return new ParsedSensorData(rawSensorData, Double.NaN);
				}
				tempData = 0l;
				longData = 0l;
				// The first byte is a sign digit and the remaining bytes are the hex magnitude. A
				// one-character field leaves an empty magnitude, which fails to parse and yields
				// CONVERSION_ERROR.
				String signString = new String(data, 0, 1);
				String hexString =  new String(data, 1, data.length - 1);

				try {
					tempData = Long.parseLong(signString,16);
					longData = Long.parseLong(hexString, 16);
				} catch(NumberFormatException nfEx) {
					return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
				}

				// Any non-zero sign digit negates. Example "1100" gives -256.0, and "0100" gives
				// 256.0.
				if(tempData != 0l) {
					longData = -longData;
				}

				return new ParsedSensorData(rawSensorData, (double)longData);

			default:
			}
		}
		return new ParsedSensorData(rawSensorData,SensorErrorType.CONVERSION_ERROR);
	}

	/**
	 * Convert an array of raw binary byte array to a java equivalent data type
	 * based on the DataType.
	 *
	 * @param  sensor sensor whose data type is used for the conversion
	 * @param  data byte data to convert
	 * @return converted datatype
	 */
	public static final SensorValue[] convertDataType(
			Sensor sensor,
			byte[][] data) {

		// One output entry per element. Data types without a case below leave every entry null.
		int nDataPoints = data.length;
		SensorValue[] sensorValue = new SensorValue[nDataPoints];

		DataType dataType = sensor.getDataType();

		switch(dataType) {

		case BS:	//Big-Endian Signed Integer

			// Each element is decoded on its own, with the same byte rules as the single-value
			// converter.
			for (int count = 0; count < nDataPoints; count++) {

				Long longData = 0L;

				for(int i = 0, j = data[count].length-1; i < data[count].length; i++,j--) {

					if(i == 0) {

						longData |=  ((long) data[count][i]) << 8*j;

		 			} else {

						longData |=  (((long) data[count][i]) & 0xFFl) << 8*j;
					}
				}

				sensorValue[count] = new ParsedSensorData(sensor, data[count], longData);
			}
			break;

		case BU:	//Big-Endian Unsigned Integer

			for (int count = 0; count < nDataPoints; count++) {

				Long longData = 0L;

				for(int i = 0, j = data[count].length-1; i < data[count].length; i++,j--) {

				   longData |=  (((long) data[count][i]) & 0xFFl) << 8*j;
		    	}

			   	sensorValue[count] = new ParsedSensorData(sensor, data[count], longData);
			}
			break;

		case BF: 	//32-bit Float

			for (int count = 0; count < nDataPoints; count++) {

				int num = data[count][0]<<24 &0xff000000|
				          data[count][1]<<16 &0x00ff0000|
				          data[count][2]<<8  &0x0000ff00|
				          data[count][3]     &0x000000ff;

				sensorValue[count] = new ParsedSensorData(sensor, data[count], (double) Float.intBitsToFloat(num));
			}
			break;

		case BD:	//64-bit Double

 			for (int count = 0; count < nDataPoints; count++) {

				Long longData = 0L;

				for(int i = 0, j = data[count].length-1; i < data[count].length; i++,j--) {
					if(i == 0) {
						longData |=  ((long) data[count][i]) << 8*j;
 					} else {
						longData |=  (((long) data[count][i]) & 0xFFl) << 8*j;
					}
				}

		    		sensorValue[count] = new ParsedSensorData(sensor, data[count], Double.longBitsToDouble(longData));
			}
			break;
		}

		return sensorValue;
	}

	/**
	 * Helper method to reverse a byte[] (for swapping endian)
	 *
	 * @param  array source byte array. May be null
	 */
	public static void reverse(byte[] array) {

    		// A null array is ignored. For odd lengths the middle byte stays put; lengths 0 and 1
    		// are unchanged.
    		if ( array == null) {
    			return;
    		}

    		int i = 0;

    		int j = array.length - 1;

    		byte tmp;

    		while (j > i) {
    			tmp = array[j];
    			array[j] = array[i];
    			array[i] = tmp;
    			j--;
				i++;
    		}
    	}
}

package com.lorremex.isus.util;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensorGroup;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.util.LogMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This class contains all the DacNet object Definitions for storing the post processed Nitrate as ASCII
 * strings. 
 **/
public class ProcessedFrameDefinition {

	private static final TimeZone UTC_TZONE = TimeZone.getTimeZone("UTC");
	public static final String LOW_PRECISION_PATTERN = "#0.00"; //$NON-NLS-1$
	public static final String HIGH_PRECISION_PATTERN = "0.00000E0"; //$NON-NLS-1$
	public static final String PROCESSED_NO3_NAME = "Post-Processed Nitrate";
	/**
	 * isProcessedFrame compares against this value exactly, with case.
	 */
	public static final String FRAME_IDENTIFIER = "NO3PRO"; //DO NOT CHANGE
	public static final String FRAME_HEADER_BASE = "SATNPRO"; //DO NOT CHANGE
	public static final String FRAME_TERMINATOR = "\r\n"; //DO NOT CHANGE
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS"); //$NON-NLS-1$
	
	/**
	 * Set the Time zone to UTC to guarantee fixed day length for our 
	 * calculations.
	 * @param timeStamp
	 * @return the date part of the time stamp
	 */
	public static String getDateValue(Date timeStamp) {
		// The zone is set before every format, so output does not depend on the JVM default zone.
		// In getTimeValue, 90,000,000 ms formats as "01:00:00.000".
		dateFormat.setTimeZone(UTC_TZONE);
		return dateFormat.format(timeStamp);
	}

	/**
	 * Set the Time zone to UTC to guarantee fixed day length for our 
	 * calculations.
	 * @param timeStamp
	 * @return the time part of the time stamp
	 */
	public static String getTimeValue(Date timeStamp) {
		timeFormat.setTimeZone(UTC_TZONE);
		return timeFormat.format(timeStamp);
	}

	/**
	 * This is to create a Telemetry Frame Definition that will hold the processed
	 * Nitrates.
	 * 
	 * @param serialNumbber the serial number for the frame header.
	 * @param sensorMap A Map of Sensors for the requested ancillary data and the orders of based lines.
	 * @return a Built Telemetry Frame Definition
	 */
	public static TelemetryFrameDefn createFrameDefinition(String serialNumbber, SortedMap<Integer, Sensor> sensorMap) {
		
		VarAsciiFrameDefn frame = new VarAsciiFrameDefn();
		frame.setIdentifier(FRAME_IDENTIFIER);
		frame.setHeaderBase(FRAME_HEADER_BASE);
		frame.setHeaderSerial(serialNumbber);
		// The field delimiter is the single byte of ",". Each sensor made by createVarAsciiSensor
		// uses the same delimiter.
		frame.setFieldDelimiter(",".getBytes()[0]);
		try {
			frame.setTerminator(FRAME_TERMINATOR);
		} catch (DacnetException ex) {
			// the terminator is a constant, ignore.
		}

		// create group Map
		SortedMap<String, Object> groupMap = new TreeMap<String, Object>();

		// create groups
		VarAsciiSensorGroup sensorGroup = ProcessedFrameDefinition.createVarAsciiSensorGroup(sensorMap);
		groupMap.put(sensorGroup.getName(), sensorGroup);

		// load group map
		frame.addGroupMap(sensorGroup);
		
		return frame;
	}
	
	/**
	 * This is to create a Sensor Group that will hold the SensorMap created for this frame.
	 * @param sensorMap
	 * @return the built Variable Ascii Sensor Group
	 */
	public static VarAsciiSensorGroup createVarAsciiSensorGroup(SortedMap<Integer, Sensor> sensorMap) {
		
		VarAsciiSensorGroup sensorGroup = new VarAsciiSensorGroup();
		sensorGroup.setName(PROCESSED_NO3_NAME);
		
		// Sensors are added in ascending key order, which is the column sequence built by
		// createSensorMap.
		for (Sensor sensor : sensorMap.values()) {
			sensorGroup.addSensor(sensor);
		}
		return sensorGroup;
	}
	/**
	 * This is to create a Sensor Map that will hold the processed Nitrates.
	 * 
	 * @param speciesMap A Map of Sensors collected by the Instrument
	 * @param saltWater true if this is a salt water data collection.
	 * @param baseLineOrder The number of base lines that are to be put out to a file.
	 * @param salinitySensorPresent true if Temp and Salinity columns are to be included.
	 * @return The built SensorMap
	 */
	public static SortedMap<Integer, Sensor> createSensorMap(SortedMap<Integer,String> speciesMap, boolean saltWater, BaseLineOrder baseLineOrder, boolean salinitySensorPresent) {

		
		// Without salinity or salt water, and with a baseline order of int value 2, the columns
		// are 1 Date, 2 Time, 3 Original Nitrate, 4 Post-Processed Nitrate, then 5 to 7 for orders
		// 0, 1 and 2. With salinity, Temp and Salinity take 3 and 4 and the rest shift by two.
		SortedMap<Integer,Sensor> sensors = new TreeMap<Integer, Sensor>();
		
        Integer sequence = new Integer(1);
        String dataType = "AS";
        sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor("Date", sequence,dataType));
        
        sequence = sequence + 1;
        sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor("Time", sequence,dataType));
        
        // Temperature and Salinity columns
        if (salinitySensorPresent) {
        	sequence = sequence + 1;
            sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor("Temp", sequence,dataType));
        	sequence = sequence + 1;
            sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor("Salinity", sequence,dataType));
        }
        sequence = sequence + 1;
        sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor("Original Nitrate", sequence,dataType));
        
        sequence = sequence + 1;
        if (saltWater && !salinitySensorPresent) {
            for (Integer speciesSequence : speciesMap.keySet()) {
                // the species with the last sequence number is left out
                if (speciesSequence < speciesMap.size()) {
                    String speciesName = speciesMap.get(speciesSequence);
                    if (speciesName.equals("NO3")) {
                        speciesName = PROCESSED_NO3_NAME;
                    }
                    sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor(speciesName, sequence,dataType));
                    sequence = sequence + 1;
                }
            }
        } else {
            sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor(PROCESSED_NO3_NAME, sequence,dataType));
            sequence = sequence + 1;
        }

        // The loop runs from 0 up to the order value inclusive, so order n adds n+1 columns,
        // lowest first as the fit gives them. The sequence only advances on success, so an order
        // that fails leaves no gap.
        for (int i = 0; i <= baseLineOrder.getIntValue(); i++) {
        	try {
        		String order = BaseLineOrder.getValue(i).toString();
                sensors.put(sequence, ProcessedFrameDefinition.createVarAsciiSensor(order, sequence,dataType));
                sequence = sequence + 1;
        	} catch (InvalidParamException ex) {
        		EventLog.instance().error(LogMessage.M6900, ISUSLogMessage.SHARED_ISUS_CORE_NODE, ex);
	        }
        }
        return sensors;
	}
	
	/**
	 * This is to created a Map that maps out save to disk format for each column.
	 * 
	 * @param hasSalinty true if Temp and Salinity columns are included, otherwise false.
	 * @return the build format Map
	 */
	public  static HashMap<Integer,String> createFormatMap(boolean hasSalinty) {

		HashMap<Integer, String> formatMap = new HashMap<Integer, String>();

		// Columns 1 and 2 hold Date and Time strings and get no pattern. Numeric patterns start at
		// 3 to line up with createSensorMap.
		int sequence = 3;
		if (hasSalinty) {
			formatMap.put(sequence, LOW_PRECISION_PATTERN);	// Temp
			sequence = sequence + 1;
			formatMap.put(sequence, LOW_PRECISION_PATTERN);	// Salinity
			sequence = sequence + 1;
		}
		formatMap.put(sequence, LOW_PRECISION_PATTERN); // Original Nitrate
		
		sequence = sequence + 1;
		// With "#0.00", 3.14159 is written as "3.14". The six entries that follow always use
		// "0.00000E0", e.g. 0.000123456 becomes "1.23456E-4", whatever the baseline order.
		formatMap.put(sequence, LOW_PRECISION_PATTERN);
		
		// remaining columns in high precision
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		sequence = sequence + 1;
		formatMap.put(sequence, HIGH_PRECISION_PATTERN);
		return formatMap;
	}

	/**
	 * This is to the global Var Ascii Sensor Definition.
	 * @param id this is a unique identifier for this report.
	 * @param sequence
	 * @param dataType The one initial value for the type on data to store in 
	 *            the field.  This varies for each field.
	 * @return the built sensor.
	 */
	public static VarAsciiSensor createVarAsciiSensor(String id, int sequence, String dataType) {
		VarAsciiSensor sensor = new VarAsciiSensor();
		sensor.setSensorId(id);
		sensor.setSequence(sequence);
		sensor.setDataType(dataType);
		sensor.setDelimiter(",".getBytes()[0]);
		// Marking the sensor useable lets filters on getIsUseable, such as getAncillarySensors,
		// include it.
		sensor.setIsUseable(true);
		return sensor;
	}
	
	/**
	 * This is create an instrument Definition for the Telemetry Frame Definition 
	 * that hold the processed Nitrates.
	 * This is a wrapper for the Var Ascii Sensor Definitions.
	 * @param processedFrame the global Telemetry Frame Definition.
	 * @return the built Instrument
	 */
	public static Instrument createInstrument( TelemetryFrameDefn processedFrame) {
		Instrument instrument = new Instrument();
		instrument.setIdentifier("INSTRUMENT");
		instrument.addFrameDefn(processedFrame);
		return instrument;
	} 
	
	/**
	 * This is create an Instrument Package for the Telemetry Frame Definition 
	 * that hold the processed Nitrates.
	 * This is a wrapper for the Instrument.
	 * @param instrument the Instrument to wrap.
	 * @return the built Instrument Package
	 */
	public static InstrumentPackage createPackage(Instrument instrument) {
		InstrumentPackage pack = new InstrumentPackage();
		pack.setIdentifier("PACKAGE");
		pack.addInstrument(instrument);
		return pack;
	} 

	/**
	 * @return default start date for all instruments
	 */
	public static Date getStartDate() {
		// The calendar uses UTC, so getTime() is 0 ms whatever the JVM default zone, and every
		// time computed by getSUNATime from this start lines up with the UTC output.
		Calendar calendar = Calendar.getInstance(UTC_TZONE);
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}

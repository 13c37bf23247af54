/*
 * Adds a converted value to a sensor's raw bytes and reports it from getValue instead of the
 * bytes. Constructors take the sensor and bytes either from another SensorValue or directly; the
 * error-type variants set the error after the base constructor has set it to no errors.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

public class ParsedSensorData extends RawSensorData implements SensorValue {

	private Object convertedData; 
	
	public ParsedSensorData(SensorValue rawData, Object convertedData) {		
		super(rawData.getSensor(), rawData.getRawData());
		this.convertedData = convertedData;
	}
	
	/**
	 * convertedData stays null here, so getValue returns null.
	 */
	public ParsedSensorData(SensorValue rawData, SensorErrorType errorType) {		
		super(rawData.getSensor(), rawData.getRawData());
		this.setErrorType(errorType);
	}
	
	public ParsedSensorData(RawSensorData rawData, Object convertedData, SensorErrorType errorType) {
		this(rawData, convertedData);
		this.setErrorType(errorType);
	}
	
	
	public ParsedSensorData(Sensor sensor, byte[] data, Object convertedData) {
		super(sensor, data);
		this.convertedData = convertedData;
	}
	
	protected ParsedSensorData(Sensor sensor, byte[] data, SensorErrorType errorType) {
		super(sensor, data);
		this.setErrorType(errorType);
	}
	
	protected ParsedSensorData(Sensor sensor, byte[] data, Object convertedData, SensorErrorType errorType) {
		this(sensor, data, convertedData);
		this.setErrorType(errorType);
	}
	
	
	/**
	 * Keeps returning the converted value even where a subclass overrides getValue, as
	 * FitSensorData does.
	 */
	public Object getUnfitValue() {
		return this.convertedData;
	}
	
	

	@Override
	public Object getValue() {
		return this.convertedData;
	}

}

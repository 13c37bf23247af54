/*
 * Wraps a parsed reading with a fitted value, which getValue returns in place of the converted
 * one; the converted value stays reachable through getUnfitValue.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

public class FitSensorData extends ParsedSensorData implements SensorValue {

	private Object fitData;

	public FitSensorData(SensorValue parsedData, Object fitData) {
		super(parsedData.getSensor(), parsedData.getRawData(), parsedData.getValue());
		this.fitData = fitData;
	}
	
	/**
	 * fitData stays null here, so getValue returns null for a reading whose fit failed.
	 */
	public FitSensorData(SensorValue parsedData, SensorErrorType errorType) {
		super(parsedData.getSensor(), parsedData.getRawData(), errorType);
	}
	
	public FitSensorData(ParsedSensorData parsedData, Object fitData, SensorErrorType errorType) {
		super(parsedData.getSensor(), parsedData.getRawData(), parsedData.getValue(), errorType);
		this.fitData = fitData;
	}
	
	/**
	 * With no raw bytes, the fitted value serves as both the converted and the fitted value.
	 */
	public FitSensorData(Sensor sensor, Object fitData) {
		super(sensor, new byte[0], fitData);
		this.fitData = fitData;
	}
	
	@Override
	public Object getValue() {
		return this.fitData;
	}
	
	public void setValue(Object fitData) { 
		this.fitData = fitData;
	}

}

/*
 * Groups the element values of one array sensor and reports them as a single value, with no error
 * and no raw bytes. The element array is copied on construction and on every read, so later
 * changes by callers never reach the stored array.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.Arrays;

public class ArraySensorData implements SensorValue {

	private ArraySensor sensor;
	private SensorValue[] rawData; 
	
	public ArraySensorData(ArraySensor sensor, SensorValue[] rawData) { 
		this.sensor = sensor;
		// The copy is shallow: the element SensorValue objects themselves are shared with the
		// caller.
		this.rawData = Arrays.copyOf(rawData, rawData.length);
	}
	
	@Override
	public String getIdentifier() {
		return this.sensor.getSensorId();
	}

	@Override
	public Object getValue() {
		return Arrays.copyOf(rawData, rawData.length);
	}

	@Override
	public Sensor getSensor() {
		return sensor;
	}

	@Override
	public SensorErrorType getErrorType() {
		return SensorErrorType.NO_ERRORS;
	}

	@Override
	public byte[] getRawData() {
		return null;
	}

	


}

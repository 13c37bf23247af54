/*
 * Holds one sensor's bytes from a frame, with an error type that starts as no errors and can be
 * changed afterwards. The bytes are copied both in and out.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.Arrays;

public class RawSensorData implements SensorValue {
	
	private Sensor sensor;
	private SensorErrorType errorType = SensorErrorType.NO_ERRORS;
	private byte[] data;
	
	/**
	 * A null data array throws NullPointerException when data.length is read.
	 */
	public RawSensorData(Sensor sensor, byte[] data) {
		this.sensor = sensor;
		this.data = Arrays.copyOf(data, data.length);
	}

	public Sensor getSensor() {
		return sensor;
	}

	public byte[] getRawData() {
		return Arrays.copyOf(data, data.length);
	}

	@Override
	public String getIdentifier() {
		return sensor.getSensorId();
	}
	
	public SensorErrorType getErrorType() {
		return this.errorType;
	}
	
	public void setErrorType(SensorErrorType errorType) {
		this.errorType = errorType;
	}

	@Override
	public Object getValue() {
		return Arrays.copyOf(data, data.length);	
	}
}

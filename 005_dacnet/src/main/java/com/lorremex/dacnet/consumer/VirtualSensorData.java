/*
 * Carries a value for a virtual sensor rather than one read from a frame, so it has no raw bytes,
 * returns null from getSensor and never reports an error. Only the identifier comes from the
 * sensor.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;

public class VirtualSensorData implements SensorValue {
	
	private VirtualSensor sensor;
	private Object value;
	
	public VirtualSensorData(VirtualSensor sensor, Object value) {
		this.sensor = sensor;
		this.value = value;
	}

	@Override
	public String getIdentifier() {
		return sensor.getSensorId();
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public Sensor getSensor() {
		return null;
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

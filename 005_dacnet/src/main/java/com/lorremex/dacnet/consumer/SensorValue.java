package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

/**
 * This interface provides a basic template to which the downstream components
 * conform too.
 * 
 *
 */
public interface SensorValue {

	public String getIdentifier();

	/**
	 * This may return null, as array and virtual values do.
	 */
	public byte[] getRawData();

	public Object getValue();

	public Sensor getSensor();
	
	public SensorErrorType getErrorType();

}

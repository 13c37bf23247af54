package com.lorremex.dacnet.consumer;

import java.util.Date;
import java.util.SortedMap;

/**
 * This special sort of consumer converts raw sensor data in sensor values.
 * The sensor values are determined by the sensor type associated with them.
 *
 */


public interface ParsedFrameConsumer {
	
	/**
	 * Values arrive in ascending key order because the map is sorted.
	 */
	public void pushSensorValues(String instrumentId, SortedMap<Integer, SensorValue> sensorValues, Date frameTimeStamp);
	
	/**
	 * The error pushes still carry the frame's sensor values, so implementations must not assume
	 * an empty or error-free map.
	 */
	public void pushFrameCounterError(String instrumentId, boolean wrappedOver, SortedMap<Integer, SensorValue> sensorValues, Date frameTimeStamp);
	
	public void pushInvalidFrameError(String instrumentId, SortedMap<Integer, SensorValue> sensorValues, Date frameTimeStamp);
	
	public void pushCheckSumFrameError(String instrumentId, byte[] calculatedChecksum, SortedMap<Integer, SensorValue> sensorValues, Date frameTimeStamp);
	
	public void pushErrorFrameValues(String instrumentId, SortedMap<Integer, SensorValue> sensorValues, Date frameTimeStamp);
	
	public void pushShutdownNotification(String instrumentId, long fairShutdownTime);
	
	public boolean applyFit();
}

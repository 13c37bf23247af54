/*
 * Stores date-stamped values in a sorted map and answers a lookup with the exact match or else the
 * value nearest in time, after shifting the query date by an optional offset.
 */
package com.lorremex.isus.processing;

import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * <p>A simple service to get and add Date stamped values.
 */
public class SimpleMeasurementService implements MeasurementLookupService {
	private String type;
	private NavigableMap<Date,Double> map =  new TreeMap<Date, Double>();
	/**
	 * Milliseconds added to each query date; stored dates are not shifted. Example: 60000 looks up
	 * one minute later.
	 */
	private long offset = 0;

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public SimpleMeasurementService(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Null values are ignored; a repeated date replaces the earlier value.
	 */
	public void addMeasurement(Date date,Double value) {
		if (value != null)
			map.put(date, value);
	}

	/**
	 * Outside the stored range the first or last value is returned. Between two values, the nearer
	 * one wins: values at 10:00 and 10:10 and a query at 10:04 give past 4 minutes against future
	 * 6, so the 10:00 value.
	 */
	public Double getMeasurement(Date date,boolean exactDate)  {
		if (offset != 0)
			date = new Date(date.getTime() + offset);
		Double exactValue = map.get(date);
		if (exactValue != null)
			return exactValue;
		Map.Entry<Date,Double> lastValue = map.lowerEntry(date);
		Map.Entry<Date,Double> nextValue = map.higherEntry(date);
		if (lastValue == null && nextValue != null) // Check before the sensor data start
			return  nextValue.getValue();
		else if (nextValue == null && lastValue != null) // Check after the sensor data end
			return  lastValue.getValue();
		else if (nextValue != null && lastValue != null) { 
			// Get the value that is closest in time to the specified date
			long currentLongDate = date.getTime();
			long pastLongDate = lastValue.getKey().getTime();
			long futureLongDate = nextValue.getKey().getTime();
			long pastDiff = currentLongDate - pastLongDate;
			long futureDiff = futureLongDate - currentLongDate;
			// On a tie, e.g. a query at 10:05, the earlier value is returned.
			if (futureDiff < pastDiff)
				return  nextValue.getValue();
			else
				return lastValue.getValue();
		}
		// Reached only when the map is empty.
		return null;
	}

	/**
	 * Always reports availability, whether or not values are stored.
	 */
	public boolean isAvailiable() {
		return true;
	}
	
	public void reset() {
		map.clear();
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
}

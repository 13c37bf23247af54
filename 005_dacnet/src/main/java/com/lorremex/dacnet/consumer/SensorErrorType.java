/*
 * Lists the error kinds a sensor value can carry, each with an integer code and a display label.
 * Either one maps back to its constant by scanning getAll, and an unmatched value throws
 * InvalidParamException.
 */
package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

public enum SensorErrorType {
	
	/**
	 * Code -1 marks the only non-error constant; hasError is false just for this one.
	 */
	NO_ERRORS(-1, "No Errors"),
	EMPTY_SENSOR(0, "Empty Sensor"),
	CONVERSION_ERROR(1, "Raw Data Conversion"),
	FIT_ERROR(2, "Fit Error"),
	RANGE_ERROR(3, "Range Error");
	
	
	
	
	private final int errorType;
	private final String name;
	
	private SensorErrorType(int errorType, String name) {
		this.errorType = errorType;
		this.name = name;
	}
	
	public int getIntValue() {
		return this.errorType;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	public boolean hasError() {
		return !this.equals(NO_ERRORS);
	}
	
	
	/**
	 * For example, 3 returns RANGE_ERROR, while 5 throws.
	 */
	public static SensorErrorType getValue(int value) throws InvalidParamException {
		for (SensorErrorType errorType : getAll()) {
			if (value == errorType.getIntValue()) {
				return errorType;
			}
		}
		throw new InvalidParamException("Invlid Error Type");
	}
	
	/**
	 * @param name
	 * @return Returns SensorErrorType associated with unique label
	 * @throws InvalidParamException
	 */
	public static SensorErrorType getValue(String name) throws InvalidParamException {
		// Matches the label, not the constant name: "Fit Error" finds FIT_ERROR, but "FIT_ERROR"
		// throws. A null name throws NullPointerException.
		for (SensorErrorType errorType : getAll()) {
			if (name.equals(errorType.toString())) {
				return errorType;
			}
		}
		throw new InvalidParamException("Invlid Error Type");
	}
	
	/**
	 * Builds a new list on each call; a new constant must also be added here, or neither lookup
	 * will find it.
	 */
	public static Collection<SensorErrorType> getAll() {
		Collection<SensorErrorType> errorTypes = new ArrayList<SensorErrorType>();
		errorTypes.add(NO_ERRORS);
		errorTypes.add(EMPTY_SENSOR);
		errorTypes.add(CONVERSION_ERROR);
		errorTypes.add(FIT_ERROR);
		errorTypes.add(RANGE_ERROR);
		return errorTypes;
	}
}

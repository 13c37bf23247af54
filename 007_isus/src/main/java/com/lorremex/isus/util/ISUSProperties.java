/*
 * Holds ISUS settings as string properties and seeds five keys with defaults when constructed.
 * Typed getters parse the stored strings, and setters write numbers back in decimal, so values
 * round-trip. A non-numeric value stored through the inherited setProperty or load makes the
 * numeric getters throw NumberFormatException.
 */
package com.lorremex.isus.util;

import java.util.Properties;

public class ISUSProperties extends Properties {

	public static final String KEY_TIME_SENSOR_ID = "TimeSensorId";

	public static final String KEY_UV_SPECTRUM_GROUP_ID = "UvSpectrumGroupId";

	public static final String KEY_FILE_VALIDATE_TIME = "FileValidateTime";

	public static final String KEY_COMMAND_RESPONSE_TIME = "CommandResponseTime";

	public static final String KEY_COMMAND_RETRIES = "CommandRetries";

	private static final String DEF_UV_SPECTRUM_GROUP_ID = "UV";

	private static final String DEF_TIME_SENSOR_ID = "TIME";

	private static final String DEF_FILE_VALIDATE_TIME = "25000";

	private static final String DEF_COMMAND_RESPONSE_TIME = "5000";

	private static final String DEF_COMMAND_RETRIES = "2";

	/**
	 * Unit label constants; nothing in this class reads them.
	 */
	public static final String mgL = "mg/L";
	
	public static final String uMolar = "uMolar";
	
	public static final String uM = "uM";

	/**
	 * Protected, so instances come only from subclasses or from classes in this package.
	 */
	protected ISUSProperties() {
		setDefaultValues();
	}

	/**
	 * Overwrites these five keys on every call, so calling it later discards any values set for
	 * them since; other keys are left alone.
	 */
	public void setDefaultValues() {
		setProperty(KEY_TIME_SENSOR_ID, DEF_TIME_SENSOR_ID);
		setProperty(KEY_UV_SPECTRUM_GROUP_ID, DEF_UV_SPECTRUM_GROUP_ID);
		setProperty(KEY_COMMAND_RESPONSE_TIME, DEF_COMMAND_RESPONSE_TIME);
		setProperty(KEY_COMMAND_RETRIES, DEF_COMMAND_RETRIES);
		setProperty(KEY_FILE_VALIDATE_TIME, DEF_FILE_VALIDATE_TIME);
	}

	public String getTimeSensorId() {
		return getProperty(KEY_TIME_SENSOR_ID);
	}

	public String getUvSpectrumGroupId() {
		return getProperty(KEY_UV_SPECTRUM_GROUP_ID);
	}

	public long getMaxCommandResponseTime() {
		// With the default string this returns 5000L; if the key has been removed, parseLong
		// receives null and throws NumberFormatException.
		return Long.parseLong(getProperty(KEY_COMMAND_RESPONSE_TIME));
	}

	public int getCommandRetries() {
		return Integer.parseInt(getProperty(KEY_COMMAND_RETRIES));
	}

	public long getMaxFileValidateTime() {
		return Long.parseLong(getProperty(KEY_FILE_VALIDATE_TIME));
	}

	public void setTimeSensorId(String sensorID) {
		setProperty(KEY_TIME_SENSOR_ID, sensorID);
	}

	public void setUvSpectrumGroupId(String groupID) {
		setProperty(KEY_UV_SPECTRUM_GROUP_ID, groupID);
	}

	public void setMaxCommandResponseTime(long responseTime) {
		setProperty(KEY_COMMAND_RESPONSE_TIME, Long.toString(responseTime));
	}

	public void setCommandRetries(int retries) {
		setProperty(KEY_COMMAND_RETRIES, Integer.toString(retries));
	}

	public void setMaxFileValidateTime(long fileValidateTime) {
		setProperty(KEY_FILE_VALIDATE_TIME, Long.toString(fileValidateTime));
	}

}

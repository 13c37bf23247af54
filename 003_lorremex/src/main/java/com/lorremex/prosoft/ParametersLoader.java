/*
 * Reads and writes Parameters as a Java properties file using six fixed keys. Loading starts from
 * a Parameters holding defaults and requires every key to be present. A missing key throws
 * ProsoftException with PR_ERROR_1002, and an unparsable number throws PR_ERROR_1003. Saving
 * writes the same six keys, so a saved file can be loaded back, and getParameters returns
 * whichever object was last loaded or saved.
 */
package com.lorremex.prosoft;

import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class ParametersLoader {

	/**
	 * Null after the no-argument constructor until saveProperties runs.
	 */
	Parameters parameters;

	private final static String INTERP_DEPTH_RESOL_KEY = "interpolation_depth_resolution";
	private final static String CAST_SENS_KEY = "cast_sensitivity";
	private final static String SENS_INCLUDE_KEY = "sensor_include_list";
	private final static String CAL_FILE_KEY = "isus_calibration_file";
	private final static String UV_GROUP_NAME_KEY = "uv_group_name";
	private final static String PROCESS_ASCII_KEY = "process_ascii_frames";
	
	/**
	 * Loading writes into this object and returns it, so loaded values replace its defaults one
	 * field at a time.
	 */
	Parameters params = new Parameters();
	
	public ParametersLoader() {
		
	}


	public ParametersLoader(File parametersFile) throws ProsoftException {
		this.parameters = loadProperties(parametersFile);
	}
	

	private Parameters loadProperties(File parametersFile) throws ProsoftException {

		Properties properties = new Properties();
		// The stream is closed automatically. Read failures map to PR_ERROR_1000, and a malformed
		// escape in the file, which Properties.load reports as IllegalArgumentException, maps to
		// PR_ERROR_1001.
		try (FileInputStream in = new FileInputStream(parametersFile)) {
			properties.load(in);
		} catch (IOException ioEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1000, getClass().getName(), ioEx);
		} catch (IllegalArgumentException iaEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1001, getClass().getName(), iaEx);
		}

		String propertyValue = properties.getProperty(INTERP_DEPTH_RESOL_KEY);
		if (propertyValue != null) {
			try {
				params.setInterpolationDepthResolution(Double.parseDouble(propertyValue));
			} catch (NumberFormatException e) {
				throw new ProsoftException(ProcessingLog.PR_ERROR_1003, getClass().getName(), INTERP_DEPTH_RESOL_KEY);
			}
		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), INTERP_DEPTH_RESOL_KEY);


		propertyValue = properties.getProperty(CAST_SENS_KEY);
		if (propertyValue != null) {
			try {
				params.setCastSensitivity(Double.parseDouble(propertyValue));
			} catch (NumberFormatException e) {
				throw new ProsoftException(ProcessingLog.PR_ERROR_1003, getClass().getName(), CAST_SENS_KEY);
			}
		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), CAST_SENS_KEY);

		propertyValue = properties.getProperty(SENS_INCLUDE_KEY);
		if (propertyValue != null) {

			List<String> sensorInclusionList = new ArrayList<String>();
			// Empty tokens are skipped and spaces are kept, so "DATE,,TIME" gives [DATE, TIME]
			// while "DATE, TIME" gives [DATE, " TIME"].
			StringTokenizer valuesTokenizer = new StringTokenizer(propertyValue, ",");
			while (valuesTokenizer.hasMoreTokens())
				sensorInclusionList.add(valuesTokenizer.nextToken());
			
			params.setSensorInclusionList(sensorInclusionList);

		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), SENS_INCLUDE_KEY);
		
		
		propertyValue = properties.getProperty(CAL_FILE_KEY);
		if (propertyValue != null) {
				params.setIsusCalibrationFile(propertyValue);
		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), CAL_FILE_KEY);
		
		
		propertyValue = properties.getProperty(UV_GROUP_NAME_KEY);
		if (propertyValue != null) {
			params.setUv_group_name(propertyValue);
		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), UV_GROUP_NAME_KEY);
		
		
		propertyValue = properties.getProperty(PROCESS_ASCII_KEY);
		if (propertyValue != null) {
			try {
				// Boolean.parseBoolean yields true only for "true" in any letter case; every other
				// value, such as "yes" or "1", gives false.
				params.setProcessASCIIFrames(Boolean.parseBoolean(propertyValue));
			} catch (NumberFormatException e) {
				throw new ProsoftException(ProcessingLog.PR_ERROR_1003, getClass().getName(), PROCESS_ASCII_KEY);
			}
		} else
			throw new ProsoftException(ProcessingLog.PR_ERROR_1002, getClass().getName(), PROCESS_ASCII_KEY);

		return params;
	}

	/**
	 * Doubles are written with Double.toString, so 0.1 is stored as "0.1". The parameters field is
	 * replaced only after the file has been stored, and an IOException from opening or storing the
	 * file propagates unwrapped.
	 */
	public void saveProperties(Parameters params, File file) throws IOException {

		Properties properties = new Properties();

		properties.setProperty(INTERP_DEPTH_RESOL_KEY, new Double(params.getInterpDepthResolution()).toString());
		properties.setProperty(CAST_SENS_KEY, new Double(params.getCastSensitivity()).toString());
		properties.setProperty(SENS_INCLUDE_KEY, createDelimitedList(params.getIncludeSensorList()));
		properties.setProperty(CAL_FILE_KEY, params.getIsusCalibrationFile());
		properties.setProperty(UV_GROUP_NAME_KEY, params.getUVGroupName());
		properties.setProperty(PROCESS_ASCII_KEY, new Boolean(params.getProcessASCII()).toString());

		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, "");
		}
		
        
        parameters = params;
	}
	
	public Parameters getParameters() {
		return this.parameters;
	}

	/**
	 * Joins the names with commas and no trailing comma: [DATE, TIME, PRESS] gives
	 * "DATE,TIME,PRESS". A sensor name that contains a comma comes back as two entries after
	 * reloading.
	 */
	private String createDelimitedList(List<String> aList) {

		String value = "";
		Iterator iter = aList.iterator();
		while (iter.hasNext()) {
			String sensor = (String) iter.next();
			value += sensor;
			if (iter.hasNext())
				value += ",";
		}
		return value;
	}
}

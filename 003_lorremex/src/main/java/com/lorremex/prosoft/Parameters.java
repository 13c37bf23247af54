/*
 * Holds the processing settings, starting from built-in defaults that ParametersLoader overwrites
 * from a properties file. The sensor list starts with the DATE, TIME, PRESS and NITRATE names from
 * ProfileUtils.
 */
package com.lorremex.prosoft;

import com.lorremex.prosoft.util.ProfileUtils;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
	
	private List<String> sensorInclusionList;
	private double interpolation_depth_resolution;
	private double cast_sensitivity;
	private String isus_calibration_file;
	private String uv_group_name;
	private boolean processASCIIFrames;
	
	
	/**
	 * Defaults are a depth resolution of 0.1, a cast sensitivity of 1.5, the group name "UV" and
	 * ASCII frame processing switched on.
	 */
	public Parameters() {
		sensorInclusionList = new ArrayList<String>(){};
		interpolation_depth_resolution = 0.1;
		cast_sensitivity = 1.5;
		isus_calibration_file = "";
		uv_group_name = "UV";
		processASCIIFrames = true;
		
		String[] defaults = {ProfileUtils.DATE, ProfileUtils.TIME, 
							 ProfileUtils.PRESS, ProfileUtils.NITRATE};
		for (String defaultData : defaults)
			sensorInclusionList.add(defaultData);
	}
	
	
	public double getCastSensitivity() {
		return cast_sensitivity;
	}
	
	
	public double getInterpDepthResolution() {
		return interpolation_depth_resolution;
	}
	
	
	/**
	 * Returns the stored list itself, so any change the caller makes to it also changes these
	 * parameters.
	 */
	public List<String> getIncludeSensorList() {
		return sensorInclusionList;
	}
	
	
	public String getIsusCalibrationFile() {
		return isus_calibration_file;
	}
	
	
	public String getUVGroupName() {
		return uv_group_name;
	}
	
	
	public boolean getProcessASCII() {
		return processASCIIFrames;
	}
	
	
	/**
	 * Keeps the caller's list reference without copying it; ParametersLoader passes a freshly
	 * built list.
	 */
	public void setSensorInclusionList(List<String> sensorInclusionList) {
		this.sensorInclusionList = sensorInclusionList;
	}


	public void setInterpolationDepthResolution(double interpolation_depth_resolution) {
		this.interpolation_depth_resolution = interpolation_depth_resolution;
	}


	public void setCastSensitivity(double cast_sensitivity) {
		this.cast_sensitivity = cast_sensitivity;
	}


	public void setIsusCalibrationFile(String isus_calibration_file) {
		this.isus_calibration_file = isus_calibration_file;
	}


	public void setUv_group_name(String uv_group_name) {
		this.uv_group_name = uv_group_name;
	}


	public void setProcessASCIIFrames(boolean processASCIIFrames) {
		this.processASCIIFrames = processASCIIFrames;
	}
	
}

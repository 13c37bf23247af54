/*
 * Holds the frame, instrument and sensor names for an internal temperature reading and a salinity
 * reading, plus a first-frame flag; each field starts at a preset default and keeps it until its
 * setter replaces it.
 */
package com.lorremex.isus.processing;

class NitrateProcessingSensors {
	private boolean	 firstFrame          = true;
	/**
	 * The getters return whatever value was last set, so a setter given null makes the matching
	 * getter return null.
	 */
	private String	 tempFrame           = "SATNLB0146";
	private String	 tempInstrument      = "SATN0146";
	private String	 tempSensor          = "T_INT";
	private String	 salinityFrame       = "WQM";
	private String	 salinityInstrument  = "WQM0024";
	private String	 salinitySensor      = "SALINITY";

	public boolean isFirstFrame() {
		return firstFrame;
	}

	public void setFirstFrame(boolean firstFrame) {
		this.firstFrame = firstFrame;
	}

	public String getTempFrame() {
		return tempFrame;
	}

	public void setTempFrame(String tempFrame) {
		this.tempFrame = tempFrame;
	}

	public String getTempInstrument() {
		return tempInstrument;
	}

	public void setTempInstrument(String tempInstrument) {
		this.tempInstrument = tempInstrument;
	}

	public String getTempSensor() {
		return tempSensor;
	}

	public void setTempSensor(String tempSensor) {
		this.tempSensor = tempSensor;
	}

	public String getSalinityFrame() {
		return salinityFrame;
	}

	public void setSalinityFrame(String salinityFrame) {
		this.salinityFrame = salinityFrame;
	}

	public String getSalinityInstrument() {
		return salinityInstrument;
	}

	public void setSalinityInstrument(String salinityInstrument) {
		this.salinityInstrument = salinityInstrument;
	}

	public String getSalinitySensor() {
		return salinitySensor;
	}

	public void setSalinitySensor(String salinitySensor) {
		this.salinitySensor = salinitySensor;
	}


}

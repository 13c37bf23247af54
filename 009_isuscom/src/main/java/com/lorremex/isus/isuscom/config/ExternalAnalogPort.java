/*
 * Holds the settings of one analog external port: the shared ExternalPort fields plus a count of
 * averaged samples, which the short constructor sets to 0.
 */
package com.lorremex.isus.isuscom.config;

public class ExternalAnalogPort extends ExternalPort {

	private int averagedSamples;

	public ExternalAnalogPort(int number, boolean enable, int averagedSamples,
			String portHeader, boolean portTimeStamp, String portTerminator) {

		super(number, enable, portHeader, portTimeStamp, portTerminator);
		this.averagedSamples = averagedSamples;
	}

	public ExternalAnalogPort(int number, boolean enable) {

		super(number, enable);
		averagedSamples = 0; 
	}

	public int getAveragedSamples() {
		return averagedSamples;
	}

	public void setAveragedSamples(int averagedSamples) {
		this.averagedSamples = averagedSamples;
	}

}

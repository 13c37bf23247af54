package com.lorremex.isus.processing;

import java.util.Date;

import org.apache.commons.math.linear.RealMatrix;

/**
 * <p>ProcessedNitrateResultsListener interface through which NitrateProcessor(s)
 * pass their calculated results into an external class.
 */
public interface ProcessedNitrateResultsListener {
	/**
	 * Receives the result matrix calculated for one timestamp.
	 */
	public void pushAbsorbanceInfo(Date timeStamp, RealMatrix matrix);
}

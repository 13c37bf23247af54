/*
 * Callback that receives dark spectrum channel values, keyed by double, for plotting.
 */
package com.lorremex.shared.listener;

import java.util.SortedMap;

//## ---------------------------------------------------------------------------
public interface DarkSpectrumListener {
	
	public void plotDarkSpectrumPoints(SortedMap<Double, Long> channelValues);
}

/*
 * Callback that receives light spectrum channel values, keyed by double, for plotting.
 */
package com.lorremex.shared.listener;

import java.util.SortedMap;

//## ---------------------------------------------------------------------------
public interface LightSpectrumListener {
  
  public void plotLightSpectrumPoints(SortedMap<Double, Long> channelValues);
}

/*
 * Callback that receives sensor metadata and sensor values, both in sorted maps keyed by integer.
 */
package com.lorremex.shared.listener;

import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.SortedMap;

//## ---------------------------------------------------------------------------
public interface TimeSeriesListener {

  public void sendMetaData(SortedMap<Integer, Sensor> metaData);

  public void sendData(SortedMap<Integer, Object> value);

}

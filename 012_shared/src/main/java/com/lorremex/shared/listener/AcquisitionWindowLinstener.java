/*
 * Callback for receiving acquired sensor values keyed by integer, along with their source name and
 * frame time, and the sensor metadata describing them.
 */
package com.lorremex.shared.listener;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.Collection;
import java.util.SortedMap;

//## ---------------------------------------------------------------------------
public interface AcquisitionWindowLinstener {

  public abstract void sendData(String acqSource, SortedMap<Integer, SensorValue> response, String frameTime);

  public abstract void sendMetaData(Collection<Sensor> metaData);

}

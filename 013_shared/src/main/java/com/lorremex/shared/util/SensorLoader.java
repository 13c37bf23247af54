package com.lorremex.shared.util;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.Collection;
import java.util.SortedMap;

/**
 * Saves and loads the list of sensors included in the sensor panel.
 * 
 * 
 */
public interface SensorLoader {

    /**
     * @return the list of included sensors
     */
    SortedMap<Integer, Sensor> getIncludedSensors(
        TelemetryFrameDefn frameDef);

    /**
     * @return the list of sensors excluded in the sensor panel.
     */
    SortedMap<Integer, Sensor> getExcludedSensors(
        TelemetryFrameDefn frameDef);

    /**
     * 
     * @param includedSensors
     *            the list of included sensors
     */
    void saveIncluded(Collection<Sensor> includedSensors);

}

/*
 * Sensor group that holds FixedSensors in a TreeMap keyed by sensor ID, along with a data length,
 * loaded eagerly with full cascade. Adding a sensor sets this group as its parent and removing one
 * clears it, so a sensor's getUniqueId follows its membership. Cloning yields a group with the
 * same fields but no sensors.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;

/**
 * Group of fixed sensors
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public class FixedSensorGroup extends SensorGroup implements Serializable, Cloneable {

    private static final long serialVersionUID = -7997051700448579915L;

    private int dataLength;

    /**
     * The TreeMap gives getSensors a stable order by sensor ID, using case-sensitive String
     * ordering.
     */
    @OneToMany(targetEntity = FixedSensor.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    protected Map<String, Sensor> sensors = new TreeMap<String, Sensor>();

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public Collection<Sensor> getSensors() {
        return sensors.values();
    }

    /**
     * Add sensor to this sensor group
     * 
     * @param sensor
     *            to be added
     */
    public void addSensor(Sensor sensor) {
        // The cast throws ClassCastException for any sensor that is not a FixedSensor. An existing
        // entry with the same ID is replaced, and the displaced sensor keeps its parent.
        sensors.put(sensor.getSensorId(), (FixedSensor) sensor);
        sensor.setParent(this);
    }

    /**
     * Remove sensor from this group
     * 
     * @param sensor
     *            to be removed
     */
    public void removeSensor(Sensor sensor) {
        sensors.remove(sensor.getSensorId());
        sensor.setParent(null);
    }

    public Sensor getSensorByIdentifer(String identifier) {
        // Linear scan that ignores case, unlike the case-sensitive map key. For sensors 'Temp' and
        // 'TEMP', the query 'temp' returns 'TEMP', which comes first in ID order. Returns null
        // when nothing matches.
        for (Sensor sensor : getSensors()) {
            if (sensor.getSensorId().equalsIgnoreCase(identifier)) {
                return sensor;
            }
        }
        return null;
    }

    @Override
    public FixedSensorGroup clone() throws CloneNotSupportedException {
        FixedSensorGroup cloned = (FixedSensorGroup) super.clone();
        // Replaces the map reference carried over by super.clone, so the clone does not keep the
        // original's sensor map and starts with no sensors.
        cloned.sensors = new TreeMap<String, Sensor>();
        return cloned;
    }
}

/*
 * A concrete JPA group that keeps VarAsciiSensor objects in a TreeMap keyed by sensor id.
 * getSensors exposes the map's values, which the inherited lookup and unique-id methods from
 * SensorGroup iterate over. addSensor and removeSensor update the map and the sensor's parent link
 * together.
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

@Entity
@Inheritance(strategy=InheritanceType.JOINED)
public class VarAsciiSensorGroup extends SensorGroup implements Serializable, Cloneable {

    private static final long serialVersionUID = -1064794517653189637L;

    @OneToMany(targetEntity = VarAsciiSensor.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    protected Map<String, Sensor> sensors = new TreeMap<String, Sensor>();

    /**
     * A live view ordered by sensor id string, for example "A2" before "B1". Later changes to the
     * map show through it.
     */
    public Collection<Sensor> getSensors() {
        return sensors.values();
    }

    public void addSensor(Sensor sensor) {
        // Any sensor that is not a VarAsciiSensor fails the cast with ClassCastException and is
        // not stored. A sensor with an existing id replaces the old entry.
        sensors.put(sensor.getSensorId(), (VarAsciiSensor) sensor);
        sensor.setParent(this);
    }

    /**
     * Removes whatever entry is stored under this sensor's id, then clears the parent of the
     * sensor passed in.
     */
    public void removeSensor(Sensor sensor) {
        sensors.remove(sensor.getSensorId());
        sensor.setParent(null);
    }

    /**
     * Scans every sensor and ignores case, unlike a direct map lookup. Returns null when no id
     * matches.
     */
    public Sensor getSensorByIdentifer(String identifier) {
        for (Sensor sensor : getSensors()) {
            if (sensor.getSensorId().equalsIgnoreCase(identifier)) {
                return sensor;
            }
        }

        return null;
    }

    @Override
    public VarAsciiSensorGroup clone() throws CloneNotSupportedException {
        VarAsciiSensorGroup cloned = (VarAsciiSensorGroup) super.clone();

        // The clone starts with an empty sensor map; sensors are not copied.
        cloned.sensors = new TreeMap<String, Sensor>();
        return cloned;
    }
}

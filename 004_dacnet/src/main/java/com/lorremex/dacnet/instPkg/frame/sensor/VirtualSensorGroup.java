/*
 * A standalone persisted group of VirtualSensor objects with the same descriptive fields as
 * SensorGroup but no data type, clone or removal. Sensors live in a TreeMap keyed by sensor id,
 * and addSensor links each one back to this group. createSensorIDCache and getSensorSequenceMap
 * build a new map over the sensors on every call. getUniqueId puts the parent frame's id in front
 * of the group name.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

@Entity
public class VirtualSensorGroup implements Serializable, VirtualGroup {
    private static final long serialVersionUID = -4203915812985595035L;

    @Id
    @SequenceGenerator(name = "groupId", sequenceName = "group_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "groupId")
    private Long id;

    private String name;

    private String description;

    private String units;

    private String groupType;

    /**
     * Persisted as a DoubleRange entity, loaded eagerly and saved or removed together with the
     * group.
     */
    @OneToOne(targetEntity = DoubleRange.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private Range range;

    private Integer sensorPrecision;

    @OneToMany(targetEntity = VirtualSensor.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    protected Map<String, VirtualSensor> sensors = new TreeMap<String, VirtualSensor>();

    /**
     * The parent frame, if any.
     */
    private transient TelemetryFrameDefn parent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TelemetryFrameDefn getParent() {
        return parent;
    }

    public void setParent(TelemetryFrameDefn parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public Integer getSensorPrecision() {
        return sensorPrecision;
    }

    public void setSensorPrecision(Integer sensorPrecision) {
        this.sensorPrecision = sensorPrecision;
    }

    /**
     * A live view of the map's values in sensor-id order.
     */
    public Collection<VirtualSensor> getSensors() {
        return sensors.values();
    }

    /**
     * The sensor id must not be null, because a TreeMap with natural ordering throws
     * NullPointerException for a null key. Setting the parent afterwards is what lets the sensor's
     * getUniqueId include this group.
     */
    public void addSensor(VirtualSensor sensor) {
        sensors.put(sensor.getSensorId(), sensor);
        sensor.setParent(this);
    }

    /**
     * Returns a map of the sensors keyed by sensor id.
     *
     * @return a map of sensors keyed by sensor id.
     */
    public Map<String, VirtualSensor> createSensorIDCache() {
        VirtualSensor sensor;
        // A new snapshot on each call; adding to it does not add sensors to the group.
        Map<String, VirtualSensor> sensorMapCache = new HashMap<String, VirtualSensor>();

        for (Iterator<VirtualSensor> it = getSensors().iterator(); it.hasNext();) {
            sensor = it.next();

            if (sensor != null && sensor.getSensorId() != null) {
                sensorMapCache.put(sensor.getSensorId(), sensor);
            }
        }

        return sensorMapCache;
    }

    public SortedMap<Integer, VirtualSensor> getSensorSequenceMap() {
        VirtualSensor sensor;
        // Sequences 1, 2 and 3 become keys 0, 1 and 2. A sensor with sequence 0 gets key -1, and a
        // repeated sequence keeps only the later sensor.
        SortedMap<Integer, VirtualSensor> sensorMapCache = new TreeMap<Integer, VirtualSensor>();

        for (Iterator<VirtualSensor> it = getSensors().iterator(); it.hasNext();) {
            sensor = it.next();

            if (sensor != null && sensor.getSensorId() != null) {
                // Keys are the sensor sequence shifted down by one.
                sensorMapCache.put(sensor.getSequence() - 1, sensor);
            } else {
                // Logged once for each null sensor or sensor without an id, and that sensor is
                // left out of the map.
                EventLog.instance().debug("Error in XML file", "InstrConfig");
            }
        }

        return sensorMapCache;
    }

    /**
     * With a parent frame whose id is "F1" and the name "temp", the result is "F1:temp". Sensors
     * in this group then build ids such as "F1:temp:T01".
     */
    public String getUniqueId() {
        TelemetryFrameDefn frame = getParent();

        if (frame != null) {
            String uniqueID = frame.getUniqueId();
            return uniqueID + ":" + getName();
        } else {
            return getName();
        }
    }
}

/*
 * Holds the persisted description of a sensor group (name, units, range, precision, data type)
 * with a transient link to the frame that contains it, and works over the sensors returned by
 * getSensors(). createSensorIDCache and getSensorSequenceMap each build a fresh map over those
 * sensors on every call, one keyed by sensor id and one by sequence. getUniqueId joins the parent
 * frame's id and this group's name with a colon, and getSensorByUniqueId takes a "group:sensor"
 * path and finds the matching sensor. clone detaches the copy from its frame and gives it its own
 * range object.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

@MappedSuperclass
public abstract class SensorGroup implements Serializable, Group, Cloneable {

	private static final long serialVersionUID = 1L;

	@Id
    @SequenceGenerator(name = "groupId", sequenceName = "group_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "groupId")
	private Long id;

	/**
	 * Used as the last part of getUniqueId and compared, ignoring case, with the first part of the
	 * path in getSensorByUniqueId.
	 */
	private String name;

	private String description;

	private String units;

	private String groupType;

	private DataType dataType;

    /**
     * Stored as a DoubleRange; clone builds a new DoubleRange from its bounds, so a clone does not
     * share this object.
     */
    @OneToOne(targetEntity = DoubleRange.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Range range;

	private Integer sensorPrecision;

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

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * A null argument leaves the current data type unchanged. Any other value must exactly match
	 * an enum constant name, or valueOf throws IllegalArgumentException.
	 */
	public void setDataType(String dataType) {
		if ( dataType != null ) {
			this.dataType = DataType.valueOf(dataType);
		}
	}

	/**
	 * Returns a map of the sensors keyed by sensor id.
	 *
	 * @return a map of sensors keyed by sensor id.
	 */
	public Map<String, Sensor> createSensorIDCache() {
		Sensor sensor;
		// The map is a new snapshot, so changes to it do not change the group. Null sensors and
		// sensors without an id are skipped, and a later sensor with the same id replaces an
		// earlier one.
		Map<String, Sensor> sensorMapCache = new HashMap<String, Sensor>();

		for (Iterator<Sensor> it = getSensors().iterator(); it.hasNext();) {
			sensor = it.next();

			if (sensor != null && sensor.getSensorId() != null) {
				sensorMapCache.put(sensor.getSensorId(), sensor);
			}
		}

		return sensorMapCache;
	}

	/**
	 * Returns a map of sensors keyed off a sequence id.
	 *
	 * @return a map of sensors keyed off a sequence id.
	 */
	public SortedMap<Integer, Sensor> getSensorSequenceMap() {
		Sensor sensor;
		// The TreeMap returns sensors in ascending sequence order. Sequences 1, 2 and 3 become
		// keys 0, 1 and 2, and two sensors with the same sequence keep only the later one.
		SortedMap<Integer, Sensor> sensorMapCache = new TreeMap<Integer, Sensor>();

		for (Iterator<Sensor> it = getSensors().iterator(); it.hasNext();) {
			sensor = it.next();

			if (sensor != null && sensor.getSensorId() != null) {
				// Keys are the sensor sequence shifted down by one.
				sensorMapCache.put(sensor.getSequence() - 1, sensor);
			} else {
				// Logged once for each null sensor or sensor without an id, and that entry is left
				// out of the map.
				EventLog.instance().debug("Error in XML file", "InstrConfig");
			}
		}

		return sensorMapCache;
	}

    @Override
    public SensorGroup clone() throws CloneNotSupportedException {
        // super.clone copies every field, including id. Clearing the parent leaves the copy
        // attached to no frame until setParent is called on it.
        SensorGroup cloned = (SensorGroup) super.clone();
        cloned.setParent(null);
        if ( range!=null ) {
            // A range from 0 to 5 is copied as new DoubleRange(0.0, 5.0).
            Range clonedRange = new DoubleRange(range.getMinimumDouble(), range.getMaximumDouble());
            cloned.setRange(clonedRange);
        }
        return cloned;
    }

	/**
	 * With a parent frame whose id is "F1" and the name "temp", the result is "F1:temp". With no
	 * parent, the result is just the name.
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

	/**
	 * The path must contain a colon. The text before the first colon is matched, ignoring case,
	 * against this group's name, and the rest is matched against sensor ids. For example,
	 * "Temp:T01" or "Temp:T01:" finds sensor "T01" in group "temp".
	 */
	public Sensor getSensorByUniqueId(String uniqueGroupPath) {
		String frameIdentifer = null;
		String remainingIdPath =  null;
		int index = uniqueGroupPath.indexOf(":");
		frameIdentifer = uniqueGroupPath.substring(0, index);

		// Only one trailing colon is removed, so "Temp:T01::" leaves "T01:" to match.
		if ( uniqueGroupPath.endsWith(":") ){
			// Drop the trailing separator
			remainingIdPath = uniqueGroupPath.substring(index+1, uniqueGroupPath.length()-1);
		}else{
			remainingIdPath = uniqueGroupPath.substring(index+1, uniqueGroupPath.length());
		}

		if ( frameIdentifer != null ){
			String groupName = getName();
			if ( frameIdentifer.equalsIgnoreCase(groupName) ){
				// Returns the first sensor whose id matches, ignoring case. Returns null if the
				// group name differs or no sensor id matches.
				for ( Sensor sensor : getSensors() ){
					String sensorId = sensor.getSensorId();

					if ( sensorId.equalsIgnoreCase(remainingIdPath) ){
						return sensor;
					}
				}
			}
		}
		return null;
	}
}

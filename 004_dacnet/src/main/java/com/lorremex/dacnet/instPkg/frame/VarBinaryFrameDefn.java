/*
 * Frame definition for variable binary frames that keeps an instrument ID and three name-keyed
 * group maps: fixed sensor groups, array sensor groups and virtual groups. The inherited lookups
 * of sensors by ID and by sequence are widened here by taking the superclass result and merging in
 * every sensor of every array group. getArraySensorGroupSequenceMap goes the other way, indexing
 * array groups by the sequence numbers of their own sensors. The fixed and virtual group setters
 * and adders set this frame as each group's parent.
 */
package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensorGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

@Entity
public class VarBinaryFrameDefn extends VariableFrameDefn implements Serializable {

	private static final long serialVersionUID = -8539520420441196535L;

	private String instrumentID;
	
	/**
	 * The JPA target is FixedSensorGroup while values are typed as the Group interface.
	 */
	@OneToMany(targetEntity = FixedSensorGroup.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private Map<String, Group> groups = new HashMap<String, Group>();
	
	@OneToMany(targetEntity = ArraySensorGroup.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
	private Map<String, ArraySensorGroup> arrayGroupMap = new HashMap<String, ArraySensorGroup>();

	@OneToMany(targetEntity = VirtualSensorGroup.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private Map<String, VirtualGroup> virtualGroups = new HashMap<String, VirtualGroup>();
	
	
	public String getInstrumentID() {
		return instrumentID;
	}

	public void setInstrumentID(String instrumentID) {
		this.instrumentID = instrumentID;
	}
	
	@Override
	public Map<String, Sensor> createSensorIDCache() {
		// Array sensors are put after the superclass entries, so an ID already present is
		// overwritten by the array sensor; when two array groups share an ID, the group iterated
		// last wins.
		Map<String, Sensor> sensorMapCache = super.createSensorIDCache();	
        Collection<ArraySensorGroup> groups = arrayGroupMap.values();
        for (ArraySensorGroup group : groups) {
            Collection<Sensor> sensors = group.getSensors();
            for (Sensor sensor : sensors) {
            	sensorMapCache.put(sensor.getSensorId(), sensor);
            }
        }
		return sensorMapCache;
	}

	
	/**
	 * Final, so no subclass can override it. Entries are keyed by sequence, and a sequence held by
	 * both a superclass sensor and an array sensor resolves to the array sensor.
	 */
	@Override
    public final SortedMap<Integer, Sensor> getSensorSeqenceMap() {
        SortedMap<Integer, Sensor> sensorMapCache = super.getSensorSeqenceMap();
        Collection<ArraySensorGroup> groups = arrayGroupMap.values();
        for (ArraySensorGroup group : groups) {
            Collection<Sensor> sensors = group.getSensors();
            for (Sensor sensor : sensors) {
                sensorMapCache.put(sensor.getSequence(), sensor);
            }
        }
        return sensorMapCache;
    }
	
	public Map<String, ArraySensorGroup> getArraySensorGroupMap() {
		return arrayGroupMap;
	}

	public void setArraySensorGroupMap(Map<String, ArraySensorGroup> arrayGroupMap) {
		// Stores the given map as is; no parent is assigned to the array groups here.
		this.arrayGroupMap = arrayGroupMap;
	}
	
    /**
     * Get list of sensorgroups associated to this frame with key being the sequence number
     * 
     * The key in this sorted map is required to be Integer to be compatible with 
     * other sequence map methods in other frames
     * 
     * @return Map<Integer> of sensor group objects ordered by sequence number
     */
    public SortedMap<Integer, Group> getArraySensorGroupSequenceMap() {
        // One entry per array sensor, each pointing to that sensor's own group, so a group appears
        // once per member. Example: group G with sensors at sequence 7 and 8 and group H with one
        // at 9 give {7: G, 8: G, 9: H}; a group with no sensors gets no key.
        SortedMap<Integer, Group> sensorGroupMapCache = new TreeMap<Integer, Group>();
        Collection<ArraySensorGroup> sensorGroups = arrayGroupMap.values();
        for (ArraySensorGroup group : sensorGroups) {
        	for (Sensor sensor : group.getSensors()) {
                sensorGroupMapCache.put(sensor.getSequence(), group);
        	}
        }
        return sensorGroupMapCache;
    }

	public Map<String, Group> getGroupMap() {
		return this.groups;
	}

	public void setSensorGroupMap(Map<String, Group> groupMap) {
		// Keeps the caller's map reference and parents every group in it; a null map fails on
		// values().
		this.groups = groupMap;
		for (Group group : groups.values()) group.setParent(this);
	}
	
	public void addGroupMap(Group group) {
		// A group with an existing name replaces the earlier entry in the map.
		this.groups.put(group.getName(), group);
		group.setParent(this);
	}
    
    public void setVirtualSensorGroupMap(Map<String, VirtualGroup> groupMap) {
        // The given virtual group map is kept as is and each of its groups is parented to this
        // frame.
        this.virtualGroups = groupMap;
		for (VirtualGroup group : virtualGroups.values()) group.setParent(this);
    }
    
    public Map<String, VirtualGroup> getVirtualGroupMap() {
        return this.virtualGroups;
    }
    
    public void addVirtualGroupMap(VirtualGroup group) {
    	this.virtualGroups.put(group.getName(), group);
    	group.setParent(this);
    }
	
}

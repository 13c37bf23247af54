package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.dataProc.CheckSumFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensorGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

/**
 * Entity implementation class for Entity: FixedFrameDefn 
 *
 */
@Entity
public class FixedFrameDefn extends TelemetryFrameDefn implements Serializable {

	private static final long serialVersionUID = 1325684783337459060L;

	/**
	 * Groups are keyed by group name, loaded eagerly and saved or removed along with the frame.
	 */
	@OneToMany(targetEntity = FixedSensorGroup.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Map<String, Group> groups = new HashMap<String, Group>();

	@OneToMany(targetEntity = VirtualSensorGroup.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Map<String, VirtualGroup> virtualGroups = new HashMap<String, VirtualGroup>();
	
	/**
	 * Determine the frame length of a FixedFrameDefn.
	 * 
	 * @return the frame length of a FixedFrameDefn
	 */
	public int getFrameLength() {
		// Length is the header's character count plus dataLength × sensor count for each group.
		// For example, an 8-char header plus one group of 3 sensors at 4 bytes gives 20. Every
		// group must be a FixedSensorGroup or the cast throws.
		int frameLength = getFrameHeader().length();
		Map<String, Group> groupMap = getGroupMap();

		for (Group sensorGroup : groupMap.values()) {

			int dataLength = ((FixedSensorGroup) sensorGroup).getDataLength();
			int numSensors = sensorGroup.getSensors().size();
			frameLength += dataLength * numSensors;
		}
		return frameLength;
	}

	@Override
	public void setSensorGroupMap(Map<String, Group> groupMap) {
		// Stores the given map itself, then points each group back at this frame.
		groups = groupMap;
		for (Group group : groups.values()) {
			group.setParent(this);
		}
	}

	@Override
	public Map<String, Group> getGroupMap() {
		return groups;
	}

	@Override
	public void addGroupMap(Group sensorGroup) {
		// A group with the same name replaces the earlier one.
		groups.put(sensorGroup.getName(), sensorGroup);
		sensorGroup.setParent(this);
	}
	
	@Override
	public void setVirtualSensorGroupMap(Map<String, VirtualGroup> groupMap) {
		virtualGroups = groupMap;
		for (VirtualGroup group : virtualGroups.values()) {
			group.setParent(this);
		}

	}

	@Override
	public Map<String, VirtualGroup> getVirtualGroupMap() {
		return virtualGroups;
	}

	@Override
	public void addVirtualGroupMap(VirtualGroup sensorGroup) {
		virtualGroups.put(sensorGroup.getName(), sensorGroup);
		sensorGroup.setParent(this);
	}
	
	/**
	 * Method will return the first checksum sensor in sequence order for a
	 * fixed frame.
	 * 
	 * @return checksum sensor or null if not found.
	 */
	public FixedSensor getCheckSumSensor() {
		// Iterates by ascending sequence, so the lowest-sequence checksum sensor wins.
		for (Sensor sensor : getSensorSeqenceMap().values()) {
			FitType type = sensor.getFitType();
			if (type != null) {
				if (type instanceof CheckSumFitType) {
					return (FixedSensor) sensor;
				}
			}

		}
		return null;
	}
	
	/**
	 * For a fixed frame this determines if all the sensors are of type ASCII.
	 * 
	 * If any are binary the will return false.
	 * 
	 * @return true if all sensor are ascii false if any are binary
	 */
	public boolean allSensorsASCII() {

		// Checks physical groups only; with no groups the result is true.
		for (Group group : groups.values()) {
			if (group.getDataType().isBinary()) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Frame definition for variable-length ASCII frames that holds a field delimiter and two
 * name-keyed maps, one of sensor groups and one of virtual groups, both loaded eagerly with full
 * cascade. Each setter and adder for a group map sets this frame as the parent of every group it
 * stores, so those groups can reach their frame. Changing the frame delimiter also rewrites the
 * delimiter of any sensor that still had the previous frame value.
 */
package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensorGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

@Entity
public class VarAsciiFrameDefn extends VariableFrameDefn implements Serializable {

	private static final long serialVersionUID = -7636043227866206620L;
	
	/**
	 * Keyed by group name; the JPA target type is VarAsciiSensorGroup, though values are declared
	 * as the Group interface.
	 */
	@OneToMany(targetEntity = VarAsciiSensorGroup.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private Map<String, Group> groups = new HashMap<String, Group>();
	
    @OneToMany(targetEntity = VirtualSensorGroup.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private Map<String, VirtualGroup> virtualGroups = new HashMap<String, VirtualGroup>();

    private Byte fieldDelimiter;

    /**
     * Set the fieldDelimiter to be used
     * 
     * @param fieldDelimiter
     *            to use as fieldDelimiter
     */
    public void setFieldDelimiter(Byte fieldDelimiter) {
        // Sensors still using the old frame delimiter follow the new value
        Byte oldDelimiter = getFieldDelimiter();
        // The old value is read before the field is overwritten at the end, so the loop compares
        // against the previous delimiter. Example: old ',' and new ';' moves a sensor using ',' to
        // ';', while a sensor using a tab keeps its own delimiter.
        Collection<Sensor> sensors = getSensorSeqenceMap().values();
        for (Sensor sensor : sensors) {
            // Entries that are not VarAsciiSensor are left untouched.
            if (sensor instanceof VarAsciiSensor) {
                VarAsciiSensor varAsciiSensor = (VarAsciiSensor) sensor;
                Byte delimiter = varAsciiSensor.getDelimiter();
                // If no frame delimiter was set before, oldDelimiter is null and only sensors with
                // a null delimiter take the new value.
                if (delimiter == oldDelimiter) {
                    varAsciiSensor.setDelimiter(fieldDelimiter);
                }
            }
        }
        this.fieldDelimiter = fieldDelimiter;
    }

    /**
     * Get the fieldDelimiter
     * 
     * @return Byte fieldDelimiter
     */
    public Byte getFieldDelimiter() {
        return fieldDelimiter;
    }
    
	public void setSensorGroupMap(Map<String, Group> groupMap) {
		// Stores the caller's map itself rather than a copy, then parents every group in it; a
		// null map fails on values().
		this.groups = groupMap;
		for (Group group: groups.values()) group.setParent(this);
	}
	
	public Map<String, Group> getGroupMap() {
		return groups;
	}
	
	public void addGroupMap(Group group) {
		// A group whose name is already a key replaces the earlier entry, and the replaced group
		// keeps its parent reference.
		this.groups.put(group.getName(), group);
		group.setParent(this);
	}
    
    public void setVirtualSensorGroupMap(Map<String, VirtualGroup> groupMap) {
        // Same rule as the sensor group setter: the given map is kept and each virtual group is
        // parented to this frame.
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

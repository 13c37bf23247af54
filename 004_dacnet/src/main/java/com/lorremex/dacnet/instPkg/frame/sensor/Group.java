/*
 * Common contract for sensor groups that belong to a telemetry frame. It exposes a name,
 * description, group type and display attributes, and gives access to member sensors by unique ID,
 * by sequence and as a collection. The frame definitions call setParent with themselves when a
 * group is added, so getParent links a group back to its frame.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;

import java.util.Collection;
import java.util.SortedMap;

import org.apache.commons.lang.math.Range;

public interface Group {
	
    public Sensor getSensorByUniqueId(String identifier);

    public Long getId();

    public void setId(Long uniqueID);
    
    public TelemetryFrameDefn getParent();
    
    public String getUniqueId();

    public void setParent(TelemetryFrameDefn parent);

    public String getName();

    public DataType getDataType();
    
    public String getDescription();
    
    public String getGroupType();
    
    public Range getRange();

    public Integer getSensorPrecision();
    
    /**
     * Sorted by sensor sequence number, so iteration follows sequence order.
     */
    public SortedMap<Integer, Sensor> getSensorSequenceMap();
    
    public Collection<Sensor> getSensors();
    
    public String getUnits();

    public void setDataType(DataType dataType);
    
    public void setDataType(String dataType);
    
    public void setDescription(String description);

    public void setName(String name);

    public void setRange(Range range);

    public void setSensorPrecision(Integer precison);
    
    public void setUnits(String units);
	
}

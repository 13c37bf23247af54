/*
 * The accessors a virtual sensor group provides, matching those of SensorGroup but typed with
 * VirtualSensor. VirtualSensorGroup implements it.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;

import java.util.Collection;
import java.util.SortedMap;

import org.apache.commons.lang.math.Range;

public interface VirtualGroup { 
    public Long getId() ;
    public void setId(Long id) ;
    /**
     * In VirtualSensorGroup, this is the parent frame's unique id and the group name joined by a
     * colon, or just the name when there is no parent.
     */
    public String getUniqueId();
    
    public TelemetryFrameDefn getParent();
    public void setParent(TelemetryFrameDefn parent);
    public String getName();
    public void setName(String name);
    public String getDescription();
    public void setDescription(String description);
    public String getGroupType();
    public void setGroupType(String groupType);
    
    public Range getRange(); 
    public void setRange(Range range);
    public Integer getSensorPrecision() ;
    /**
     * In VirtualSensorGroup, the keys are each sensor's sequence minus one.
     */
    public SortedMap<Integer, VirtualSensor> getSensorSequenceMap();
    public Collection<VirtualSensor> getSensors();
    public void setSensorPrecision(Integer sensorPrecision);
    public String getUnits();
    public void setUnits(String units);    
}

package com.lorremex.dacnet.instPkg.frame.sensor;

import org.apache.commons.lang.math.Range;

/**
 * Identity, sequence, units, type, precision and range shared by all sensors.
 */
public interface BasicSensor {

    /**
     * Retrieve the unique identifier of this sensor
     * 
     * @return UniqueId
     */
    public Long getId();

    /**
     * Set the id of this sensor, must be unique within parent
     * 
     * @param id
     *            to set sensor to
     */
    public void setId(Long id);

    /**
     * Retrieve unique identifier for this sensor, this includes any accumulation of names
     * of parent sensor and sensor groups identifiers
     * 
     * @return fully specified unique ID for this sensor
     */
    public String getUniqueId();

    /**
     * Retrieve the identifier string for this sensor
     * 
     * @return identifier for this sensor
     */
    public String getSensorId();

    /**
     * Set the string identifier for this sensor
     * 
     * @param sensorId
     *            for this sensor
     */
    public void setSensorId(String sensorId);

    /**
     * BaseSensor returns null when no precision has been set.
     */
    public Integer getSensorPrecision();
    
    public void setSensorPrecision(Integer precision);
    
    /**
     * Returns the sequence number indicating the index of this sensor in a
     * list.
     * 
     * @return int sequence number of this sensor
     */
    public int getSequence();

    /**
     * Set the sequence of this sensor within frame or sensor group
     * 
     * @param sequence
     *            to assign to this sensor
     */
    public void setSequence(int sequence);

    /**
     * Retrieve the units associated to this sensor
     * 
     * @return units of measure for this sensor
     */
    public String getUnits();

    /**
     * Set the units to associate to this sensor
     * 
     * @param units
     *            to assign to this sensor
     */
    public void setUnits(String units);

    /**
     * Retrieve the sensortType like temperature, conductivity, pressure, etc...
     * 
     * @return sensor type
     */
    public String getSensorType();

    /**
     * Set the sensotType to associate to this sensor
     * 
     * @param sensorType
     *            to assign to this sensor
     */
    public void setSensorType(String sensorType);

    /**
     * BaseSensor persists this as a DoubleRange.
     */
    public Range getRange();

    public void setRange(Range range);

}

package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

/**
 * Defines an array of sensors. An array is a group of sensors in which their
 * records repeats multiple\multi-dimensional times Assumption: all sensors in
 * an array are ArraySensors
 */
@Entity
public class ArraySensorGroup extends SensorGroup implements Serializable {

    private static final long serialVersionUID = -2973251817137329042L;

    /**
     * Actual data length of a single occurrence of this array in bytes
     */
    private int dataLength;

    /**
     * The sequence number of the sensor that contains the length of this array
     * in the instrument output
     */
    private int arrayLengthSequenceNumber;

    /**
     * Sensors contained in this array
     */
    @OneToMany(targetEntity = ArraySensor.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    protected Map<String, Sensor> sensors = new TreeMap<String, Sensor>();

    /**
     * Length in bytes of one occurrence of the array, not of all repeats.
     */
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
		// Only ArraySensor instances are accepted; other types throw ClassCastException. A sensor
		// with the same ID replaces the earlier one.
		sensors.put(sensor.getSensorId(), (ArraySensor) sensor);
		sensor.setParent(this);
	}

	/**
	 * Remove sensor from this group
	 * 
	 * @param sensor
	 *            to be removed
	 */
	public void removeSensor(Sensor sensor) {
		// Removal is by sensor ID. The given sensor's parent is cleared even if it was not a
		// member.
		sensors.remove(sensor.getSensorId());
		sensor.setParent(null);
	}

	public int getArrayLengthSequenceNumber() {
        return arrayLengthSequenceNumber;
    }

    public void setArrayLengthSequenceNumber(int arrayLengthSequenceNumber) {
        this.arrayLengthSequenceNumber = arrayLengthSequenceNumber;
    }

    /**
     * Case-insensitive match. The first hit in the map's key order wins, and null is returned when
     * nothing matches.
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
    public ArraySensorGroup clone() throws CloneNotSupportedException {
        ArraySensorGroup cloned = (ArraySensorGroup) super.clone();
        // The clone starts with no sensors, so it never shares sensor objects with the original.
        // Sensors must be re-added.
        cloned.sensors = new TreeMap<String, Sensor>();
        return cloned;
    }
}

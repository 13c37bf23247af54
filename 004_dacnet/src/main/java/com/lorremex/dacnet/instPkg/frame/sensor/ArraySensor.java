package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;

/**
 * SensorArray Class is a Sensor that references the Array Length Sensor
 * through that sensor's sequence number.
 */

@Entity
public class ArraySensor extends FixedSensor implements Serializable {

    private static final long serialVersionUID = -2973251817137329042L;

    // Sequence number of the Array Length Sensor associated with this sensor
    private int arrayLengthSequenceNumber;

    /**
     * Primitive field, so it is 0 until set. An unset value cannot be told apart from sequence 0.
     */
    public int getArrayLengthSequenceNumber() {
        return arrayLengthSequenceNumber;
    }

    public void setArrayLengthSequenceNumber(int arrayLengthSequenceNumber) {
        this.arrayLengthSequenceNumber = arrayLengthSequenceNumber;
    }
}

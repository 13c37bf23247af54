/*
 * Sensor whose raw value takes a fixed number of bytes, read and set through the numBytes
 * accessors.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;

@Entity
public class FixedSensor extends BaseSensor implements Serializable, Cloneable {

    private static final long serialVersionUID = 3920503643113905813L;

    private int nDataBytes;

    public int getNumBytes() {
        return nDataBytes;
    }

    public void setNumBytes(int nBytes) {
        nDataBytes = nBytes;
    }

    @Override
    public FixedSensor clone() throws CloneNotSupportedException {
        // BaseSensor.clone gives the copy its own range and fit type and clears its parent.
        FixedSensor clonedSensor = (FixedSensor) super.clone();
        return clonedSensor;
    }
}

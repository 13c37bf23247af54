/*
 * Adds a required SensorID element, with its whitespace collapsed on reading, to the fields
 * inherited from BaseCoefficient. The SensorID has a getter, a setter and a non-null isSet check.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder lists only this class's own element. JAXB writes the inherited properties before it,
 * and the class's own field access rule applies to this field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sensorCoefficientType", propOrder = { "sensorID" })
public class SensorCoefficientType extends BaseCoefficient implements Serializable {
    private static final long serialVersionUID = 12343L;

    @XmlElement(name = "SensorID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sensorID;

    public String getSensorID() {
        return this.sensorID;
    }

    public void setSensorID(String value) {
        this.sensorID = value;
    }

    public boolean isSetSensorID() {
        return (this.sensorID != null);
    }
}

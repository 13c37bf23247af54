package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access: JAXB reads and writes sensorID directly, so logic added to the setter is skipped
 * during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sensorVariableType", propOrder = {
    "sensorID"
})
public class SensorVariableType
    extends BaseVariableType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Whitespace is collapsed on read, so "  A   1 " binds as "A 1". Required is not checked
    // without a schema, so a missing element leaves the field null.
    @XmlElement(name = "SensorID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sensorID;

    /**
     * Gets the value of the sensorID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSensorID() {
        return sensorID;
    }

    /**
     * Sets the value of the sensorID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSensorID(String value) {
        this.sensorID = value;
    }

    /**
     * Returns true if the sensorID property is not null
     * 
     * @return
     *     returns true if the sensorID property is not null
     */
    public boolean isSetSensorID() {
        return (this.sensorID!= null);
    }

}

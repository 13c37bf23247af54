/*
 * Pairs a sensor group identifier with an instrument identifier. Both are required elements,
 * written in that order, with their whitespace collapsed when read. Each has a getter, a setter
 * and an isSet check that is true when the field is non-null.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sensorGroupOffset", propOrder = { "sensorGroupID", "instrumentID" })
public class SensorGroupOffset implements Serializable {
    private static final long serialVersionUID = 12343L;

    // The collapsing adapter makes "  G1  " and "G1" read the same. Because required is not
    // enforced without validation, either ID can still be null after unmarshalling.
    @XmlElement(name = "SensorGroupID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sensorGroupID;

    @XmlElement(name = "InstrumentID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String instrumentID;

    public String getSensorGroupID() {
        return this.sensorGroupID;
    }

    public void setSensorGroupID(String value) {
        this.sensorGroupID = value;
    }

    public boolean isSetSensorGroupID() {
        return (this.sensorGroupID != null);
    }

    public String getInstrumentID() {
        return this.instrumentID;
    }

    public void setInstrumentID(String value) {
        this.instrumentID = value;
    }

    public boolean isSetInstrumentID() {
        return (this.instrumentID != null);
    }
}

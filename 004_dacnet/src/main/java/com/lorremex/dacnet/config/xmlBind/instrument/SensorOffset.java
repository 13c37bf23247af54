/*
 * Pairs a sensor identifier with an instrument identifier. Both are required elements, written in
 * that order, with their whitespace collapsed when read. Each has a getter, a setter and an isSet
 * check that is true when the field is non-null.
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
@XmlType(name = "sensorOffset", propOrder = { "sensorID", "instrumentID" })
public class SensorOffset implements Serializable {
    private static final long serialVersionUID = 12343L;

    // The collapsing adapter makes "  S1  " and "S1" read the same. Without validation, a missing
    // SensorID or InstrumentID element leaves its field null.
    @XmlElement(name = "SensorID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sensorID;

    @XmlElement(name = "InstrumentID", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String instrumentID;

    public String getSensorID() {
        return this.sensorID;
    }

    public void setSensorID(String value) {
        this.sensorID = value;
    }

    public boolean isSetSensorID() {
        return (this.sensorID != null);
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

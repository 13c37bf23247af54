package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The schema type is "varAsciiSensorGroup", not the class name, so renaming the class leaves the
 * XML unchanged. Elements are written in propOrder sequence, and a field renamed without updating
 * this list makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varAsciiSensorGroup", propOrder = {
    "name",
    "description",
    "data",
    "units",
    "range",
    "precision",
    "type",
    "sensorField"
})
public class VarAsciiSensorGroupCfg
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Name, Units and Type are whitespace-collapsed on read, so "a   b " binds as "a b".
    @XmlElement(name = "Name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String name;
    // Optional and null when absent. The required fields can also be null if the document omits
    // them, because required is not validated without a schema.
    @XmlElement(name = "Description")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String description;
    // Required like Units and Type, but null if the document omits it.
    @XmlElement(name = "Data", required = true)
    protected AsciiDataTypes data;
    @XmlElement(name = "Units", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String units;
    @XmlElement(name = "Range")
    protected Range range;
    // Optional and unbounded. Check isSetPrecision before converting, since intValue() silently
    // truncates values past int range.
    @XmlElement(name = "Precision")
    protected BigInteger precision;
    @XmlElement(name = "Type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;
    // Marked required, yet an empty list marshals as no SensorField elements at all.
    @XmlElement(name = "SensorField", required = true)
    protected List<VarAsciiSensorField> sensorField;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns true if the name property is not null
     * 
     * @return
     *     returns true if the name property is not null
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns true if the description property is not null
     * 
     * @return
     *     returns true if the description property is not null
     */
    public boolean isSetDescription() {
        return (this.description!= null);
    }

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link AsciiDataTypes }
     *     
     */
    public AsciiDataTypes getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link AsciiDataTypes }
     *     
     */
    public void setData(AsciiDataTypes value) {
        this.data = value;
    }

    /**
     * Returns true if the data property is not null
     * 
     * @return
     *     returns true if the data property is not null
     */
    public boolean isSetData() {
        return (this.data!= null);
    }

    /**
     * Gets the value of the units property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnits(String value) {
        this.units = value;
    }

    /**
     * Returns true if the units property is not null
     * 
     * @return
     *     returns true if the units property is not null
     */
    public boolean isSetUnits() {
        return (this.units!= null);
    }

    /**
     * Gets the value of the range property.
     * 
     * @return
     *     possible object is
     *     {@link Range }
     *     
     */
    public Range getRange() {
        return range;
    }

    /**
     * Sets the value of the range property.
     * 
     * @param value
     *     allowed object is
     *     {@link Range }
     *     
     */
    public void setRange(Range value) {
        this.range = value;
    }

    /**
     * Returns true if the range property is not null
     * 
     * @return
     *     returns true if the range property is not null
     */
    public boolean isSetRange() {
        return (this.range!= null);
    }

    /**
     * Gets the value of the precision property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPrecision() {
        return precision;
    }

    /**
     * Sets the value of the precision property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPrecision(BigInteger value) {
        this.precision = value;
    }

    /**
     * Returns true if the precision property is not null
     * 
     * @return
     *     returns true if the precision property is not null
     */
    public boolean isSetPrecision() {
        return (this.precision!= null);
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Returns true if the type property is not null
     * 
     * @return
     *     returns true if the type property is not null
     */
    public boolean isSetType() {
        return (this.type!= null);
    }

    /**
     * Gets the value of the sensorField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sensorField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSensorField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarAsciiSensorField }
     * 
     * 
     */
    public List<VarAsciiSensorField> getSensorField() {
        // Created on first access, so calling the getter on a group with no fields allocates an
        // empty list. isSetSensorField still reports false for that list.
        if (sensorField == null) {
            sensorField = new ArrayList<VarAsciiSensorField>();
        }
        return this.sensorField;
    }

    /**
     * Returns true if the sensorField property is not null and is not empty.
     * 
     * @return
     *     returns true if the sensorField property is not null and is not empty.
     */
    public boolean isSetSensorField() {
        // Returns false for both a null and an empty list, so "never touched" cannot be told from
        // "cleared".
        return ((this.sensorField!= null)&&(!this.sensorField.isEmpty()));
    }

    // Drops the reference, so a list obtained earlier from getSensorField is detached. Later edits
    // to that list no longer reach this object.
    public void unsetSensorField() {
        this.sensorField = null;
    }

}

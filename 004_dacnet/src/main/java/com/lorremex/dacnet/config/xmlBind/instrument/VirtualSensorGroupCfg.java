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
 * The schema type "virtualSensorGroup" differs from the class name, and the XML uses the schema
 * name. Elements follow propOrder, and renaming a field without updating it makes JAXB context
 * creation fail. Unlike VarAsciiSensorGroupCfg, this type has no Data element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "virtualSensorGroup", propOrder = {
    "name",
    "description",
    "units",
    "range",
    "precision",
    "type",
    "virtualSensorField"
})
public class VirtualSensorGroupCfg
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Name, Units and Type are collapsed on read, so "a   b " binds as "a b". Required is not
    // validated, so they can still be null.
    @XmlElement(name = "Name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String name;
    // Optional and null when absent.
    @XmlElement(name = "Description")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String description;
    @XmlElement(name = "Units", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String units;
    // Optional and null when absent, so check isSetRange before using it.
    @XmlElement(name = "Range")
    protected Range range;
    // Optional and unbounded; intValue() silently truncates values past int range.
    @XmlElement(name = "Precision")
    protected BigInteger precision;
    @XmlElement(name = "Type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;
    // Marked required, yet an empty list marshals as no VirtualSensorField elements at all.
    @XmlElement(name = "VirtualSensorField", required = true)
    protected List<VirtualSensorField> virtualSensorField;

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
     * Gets the value of the virtualSensorField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the virtualSensorField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVirtualSensorField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VirtualSensorField }
     * 
     * 
     */
    public List<VirtualSensorField> getVirtualSensorField() {
        // Created lazily and returned live, so changes to the returned list are marshalled. A call
        // on an empty group allocates a list that isSetVirtualSensorField still reports as unset.
        if (virtualSensorField == null) {
            virtualSensorField = new ArrayList<VirtualSensorField>();
        }
        return this.virtualSensorField;
    }

    /**
     * Returns true if the virtualSensorField property is not null and is not empty.
     * 
     * @return
     *     returns true if the virtualSensorField property is not null and is not empty.
     */
    public boolean isSetVirtualSensorField() {
        // Returns false for both null and empty, so an emptied list reads the same as one never
        // set.
        return ((this.virtualSensorField!= null)&&(!this.virtualSensorField.isEmpty()));
    }

    // Detaches any list handed out earlier, so edits to it stop reaching this object.
    public void unsetVirtualSensorField() {
        this.virtualSensorField = null;
    }

}

package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All four elements are required in the schema but not validated on unmarshal, so any may be null
 * after reading an incomplete document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verticalOffset", propOrder = {
    "upperEndPoint",
    "lowerEndPoint",
    "value",
    "units"
})
public class VerticalOffsetCfg
    implements Serializable
{

    // Same value as the other classes here; changing it breaks reading objects serialized earlier.
    private final static long serialVersionUID = 12343L;
    // Written before LowerEndPoint because propOrder fixes that sequence, whatever the field
    // order.
    @XmlElement(name = "UpperEndPoint", required = true)
    protected EndPoint upperEndPoint;
    @XmlElement(name = "LowerEndPoint", required = true)
    protected EndPoint lowerEndPoint;
    // BigDecimal keeps scale, so 1.50 and 1.5 are unequal under equals but equal under compareTo.
    // Compare offsets with compareTo.
    @XmlElement(name = "Value", required = true)
    protected BigDecimal value;
    // The value can only be read correctly together with these units.
    @XmlElement(name = "Units", required = true)
    protected DistanceUnits units;

    /**
     * Gets the value of the upperEndPoint property.
     * 
     * @return
     *     possible object is
     *     {@link EndPoint }
     *     
     */
    public EndPoint getUpperEndPoint() {
        return upperEndPoint;
    }

    /**
     * Sets the value of the upperEndPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link EndPoint }
     *     
     */
    public void setUpperEndPoint(EndPoint value) {
        this.upperEndPoint = value;
    }

    /**
     * Returns true if the upperEndPoint property is not null
     * 
     * @return
     *     returns true if the upperEndPoint property is not null
     */
    public boolean isSetUpperEndPoint() {
        return (this.upperEndPoint!= null);
    }

    /**
     * Gets the value of the lowerEndPoint property.
     * 
     * @return
     *     possible object is
     *     {@link EndPoint }
     *     
     */
    public EndPoint getLowerEndPoint() {
        return lowerEndPoint;
    }

    /**
     * Sets the value of the lowerEndPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link EndPoint }
     *     
     */
    public void setLowerEndPoint(EndPoint value) {
        this.lowerEndPoint = value;
    }

    /**
     * Returns true if the lowerEndPoint property is not null
     * 
     * @return
     *     returns true if the lowerEndPoint property is not null
     */
    public boolean isSetLowerEndPoint() {
        return (this.lowerEndPoint!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Returns true if the value property is not null
     * 
     * @return
     *     returns true if the value property is not null
     */
    public boolean isSetValue() {
        return (this.value!= null);
    }

    /**
     * Gets the value of the units property.
     * 
     * @return
     *     possible object is
     *     {@link DistanceUnits }
     *     
     */
    public DistanceUnits getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *     allowed object is
     *     {@link DistanceUnits }
     *     
     */
    public void setUnits(DistanceUnits value) {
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

}

package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Identifier and Sequence come first and are required in the schema. The three trailing elements
 * are optional and stay null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varAsciiSensorField", propOrder = {
    "identifier",
    "sequence",
    "delimiter",
    "fit",
    "isUseable"
})
public class VarAsciiSensorField
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Collapsed on read, so "  T  1 " binds as "T 1".
    @XmlElement(name = "Identifier", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;
    // This is an unbounded integer; intValue() silently truncates values past int range.
    @XmlElement(name = "Sequence", required = true)
    protected BigInteger sequence;
    // There is no collapsing adapter, so whitespace in the delimiter, such as a single space or
    // tab, is kept exactly as written.
    @XmlElement(name = "Delimiter")
    protected String delimiter;
    @XmlElement(name = "Fit")
    protected Fit fit;
    // Boxed so that absence is visible: null means unset, not false. Unboxing the getter result
    // without checking isSet throws NullPointerException.
    @XmlElement(name = "IsUseable")
    protected Boolean isUseable;

    /**
     * Gets the value of the identifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Returns true if the identifier property is not null
     * 
     * @return
     *     returns true if the identifier property is not null
     */
    public boolean isSetIdentifier() {
        return (this.identifier!= null);
    }

    /**
     * Gets the value of the sequence property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSequence(BigInteger value) {
        this.sequence = value;
    }

    /**
     * Returns true if the sequence property is not null
     * 
     * @return
     *     returns true if the sequence property is not null
     */
    public boolean isSetSequence() {
        return (this.sequence!= null);
    }

    /**
     * Gets the value of the delimiter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Sets the value of the delimiter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDelimiter(String value) {
        this.delimiter = value;
    }

    /**
     * Returns true if the delimiter property is not null
     * 
     * @return
     *     returns true if the delimiter property is not null
     */
    public boolean isSetDelimiter() {
        return (this.delimiter!= null);
    }

    /**
     * Gets the value of the fit property.
     * 
     * @return
     *     possible object is
     *     {@link Fit }
     *     
     */
    public Fit getFit() {
        return fit;
    }

    /**
     * Sets the value of the fit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Fit }
     *     
     */
    public void setFit(Fit value) {
        this.fit = value;
    }

    /**
     * Returns true if the fit property is not null
     * 
     * @return
     *     returns true if the fit property is not null
     */
    public boolean isSetFit() {
        return (this.fit!= null);
    }

    /**
     * Gets the value of the isUseable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     {@link boolean }
     *     
     */
    public Boolean isIsUseable() {
        // The getter is named isIsUseable and returns Boolean. Bean introspection only treats an
        // "is" prefix as a getter for primitive boolean, so tools may not see this as a property.
        return isUseable;
    }

    /**
     * Sets the value of the isUseable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     {@link boolean }
     *     
     */
    public void setIsUseable(Boolean value) {
        this.isUseable = value;
    }

    /**
     * Returns true if the isUseable property is not null
     * 
     * @return
     *     returns true if the isUseable property is not null
     */
    public boolean isSetIsUseable() {
        return (this.isUseable!= null);
    }

}

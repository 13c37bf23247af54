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
 * Elements must appear as Identifier, Sequence, Derivation. All three are required in the schema,
 * yet any may be null after unmarshalling a document that omits it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "virtualSensorField", propOrder = {
    "identifier",
    "sequence",
    "derivation"
})
public class VirtualSensorField
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Collapsed on read, so leading, trailing and repeated whitespace is reduced: "  v   1 " binds
    // as "v 1".
    @XmlElement(name = "Identifier", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;
    // This is an arbitrary-size integer. intValue() silently truncates values past int range,
    // while intValueExact() throws.
    @XmlElement(name = "Sequence", required = true)
    protected BigInteger sequence;
    // Bound as a whole object with no adapter, so null means the element was absent.
    @XmlElement(name = "Derivation", required = true)
    protected DerivationType derivation;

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
     * Gets the value of the derivation property.
     * 
     * @return
     *     possible object is
     *     {@link DerivationType }
     *     
     */
    public DerivationType getDerivation() {
        return derivation;
    }

    /**
     * Sets the value of the derivation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DerivationType }
     *     
     */
    public void setDerivation(DerivationType value) {
        this.derivation = value;
    }

    /**
     * Returns true if the derivation property is not null
     * 
     * @return
     *     returns true if the derivation property is not null
     */
    public boolean isSetDerivation() {
        return (this.derivation!= null);
    }

}

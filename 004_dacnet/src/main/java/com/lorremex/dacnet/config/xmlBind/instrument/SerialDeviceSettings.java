package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder sequence. Renaming a field without updating this list makes
 * JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serialDeviceSettings", propOrder = {
    "baudRate",
    "parity",
    "dataBits",
    "stopBits"
})
public class SerialDeviceSettings
    implements Serializable
{

    // Every class in this package uses this same value. Changing it breaks reading instances
    // serialized before the change.
    private final static long serialVersionUID = 12343L;
    // BigInteger has no range limit, so a value beyond int range binds fine. intValue() silently
    // truncates such a value, while intValueExact() throws.
    @XmlElement(name = "BaudRate", required = true)
    protected BigInteger baudRate;
    // Required is not enforced on unmarshal without a schema, so any of these four may be null.
    // Check isSet first.
    @XmlElement(name = "Parity", required = true)
    protected Parity parity;
    @XmlElement(name = "DataBits", required = true)
    protected BigInteger dataBits;
    // Compare these BigInteger values with equals or compareTo, never ==.
    @XmlElement(name = "StopBits", required = true)
    protected BigInteger stopBits;

    /**
     * Gets the value of the baudRate property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBaudRate() {
        return baudRate;
    }

    /**
     * Sets the value of the baudRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBaudRate(BigInteger value) {
        this.baudRate = value;
    }

    /**
     * Returns true if the baudRate property is not null
     * 
     * @return
     *     returns true if the baudRate property is not null
     */
    public boolean isSetBaudRate() {
        return (this.baudRate!= null);
    }

    /**
     * Gets the value of the parity property.
     * 
     * @return
     *     possible object is
     *     {@link Parity }
     *     
     */
    public Parity getParity() {
        return parity;
    }

    /**
     * Sets the value of the parity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Parity }
     *     
     */
    public void setParity(Parity value) {
        this.parity = value;
    }

    /**
     * Returns true if the parity property is not null
     * 
     * @return
     *     returns true if the parity property is not null
     */
    public boolean isSetParity() {
        return (this.parity!= null);
    }

    /**
     * Gets the value of the dataBits property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDataBits() {
        return dataBits;
    }

    /**
     * Sets the value of the dataBits property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDataBits(BigInteger value) {
        this.dataBits = value;
    }

    /**
     * Returns true if the dataBits property is not null
     * 
     * @return
     *     returns true if the dataBits property is not null
     */
    public boolean isSetDataBits() {
        return (this.dataBits!= null);
    }

    /**
     * Gets the value of the stopBits property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStopBits() {
        return stopBits;
    }

    /**
     * Sets the value of the stopBits property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStopBits(BigInteger value) {
        this.stopBits = value;
    }

    /**
     * Returns true if the stopBits property is not null
     * 
     * @return
     *     returns true if the stopBits property is not null
     */
    public boolean isSetStopBits() {
        return (this.stopBits!= null);
    }

}

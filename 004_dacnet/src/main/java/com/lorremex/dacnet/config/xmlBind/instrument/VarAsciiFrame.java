package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both time stamps are optional, so a frame may carry one, both or neither. Elements inherited
 * from BaseAsciiFrame are written before these two.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varAsciiFrame", propOrder = {
    "asciiTimeStamp",
    "binaryTimeStamp"
})
public class VarAsciiFrame
    extends BaseAsciiFrame
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    @XmlElement(name = "AsciiTimeStamp")
    protected AsciiTimeStampField asciiTimeStamp;
    @XmlElement(name = "BinaryTimeStamp")
    protected BinaryTimeStampField binaryTimeStamp;

    /**
     * Gets the value of the asciiTimeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link AsciiTimeStampField }
     *     
     */
    public AsciiTimeStampField getAsciiTimeStamp() {
        return asciiTimeStamp;
    }

    /**
     * Sets the value of the asciiTimeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link AsciiTimeStampField }
     *     
     */
    public void setAsciiTimeStamp(AsciiTimeStampField value) {
        this.asciiTimeStamp = value;
    }

    /**
     * Returns true if the asciiTimeStamp property is not null
     * 
     * @return
     *     returns true if the asciiTimeStamp property is not null
     */
    public boolean isSetAsciiTimeStamp() {
        // Returns false both when the element was missing and after setAsciiTimeStamp(null). The
        // two cases cannot be told apart.
        return (this.asciiTimeStamp!= null);
    }

    /**
     * Gets the value of the binaryTimeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link BinaryTimeStampField }
     *     
     */
    public BinaryTimeStampField getBinaryTimeStamp() {
        return binaryTimeStamp;
    }

    /**
     * Sets the value of the binaryTimeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link BinaryTimeStampField }
     *     
     */
    public void setBinaryTimeStamp(BinaryTimeStampField value) {
        this.binaryTimeStamp = value;
    }

    /**
     * Returns true if the binaryTimeStamp property is not null
     * 
     * @return
     *     returns true if the binaryTimeStamp property is not null
     */
    public boolean isSetBinaryTimeStamp() {
        // A frame may also set both time stamps at once; nothing here makes them exclusive.
        return (this.binaryTimeStamp!= null);
    }

}

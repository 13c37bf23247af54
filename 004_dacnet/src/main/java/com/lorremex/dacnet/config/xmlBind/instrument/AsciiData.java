package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for asciiData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="asciiData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Type" type="asciiDataTypes"/>
 *         &lt;element name="Length" type="{http://www.w3.org/2001/XMLSchema}positiveInteger"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "asciiData", propOrder = { "type", "length" })
public class AsciiData implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// Text outside the AsciiDataTypes constants fails schema validation on read.
	@XmlElement(name = "Type", required = true)
	protected AsciiDataTypes type;
	// positiveInteger means at least 1, so 0 or a negative value is rejected on a validated read.
	@XmlElement(name = "Length", required = true)
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger length;

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link AsciiDataTypes }
	 * 
	 */
	public AsciiDataTypes getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link AsciiDataTypes }
	 * 
	 */
	public void setType(AsciiDataTypes value) {
		this.type = value;
	}

	/**
	 * Returns true if type is not null.
	 */
	public boolean isSetType() {
		return (this.type != null);
	}

	/**
	 * Gets the value of the length property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getLength() {
		return length;
	}

	/**
	 * Sets the value of the length property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setLength(BigInteger value) {
		// No range check is made here, and marshalling is not validated, so a value below 1 is
		// written as given.
		this.length = value;
	}

	/**
	 * Returns true if length is not null.
	 */
	public boolean isSetLength() {
		return (this.length != null);
	}

}

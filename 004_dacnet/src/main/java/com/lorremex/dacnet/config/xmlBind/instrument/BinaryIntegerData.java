package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for binaryIntegerData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="binaryIntegerData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Type" type="binaryIntegerType"/>
 *         &lt;element name="Length" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "binaryIntegerData", propOrder = { "type", "length" })
public class BinaryIntegerData implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	@XmlElement(name = "Type", required = true)
	protected BinaryIntegerType type;
	// A primitive int, so a missing Length reads as 0, which cannot be told apart from an explicit
	// 0. It is always written on output.
	@XmlElement(name = "Length")
	protected int length;

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link BinaryIntegerType }
	 * 
	 */
	public BinaryIntegerType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link BinaryIntegerType }
	 * 
	 */
	public void setType(BinaryIntegerType value) {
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
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Sets the value of the length property.
	 * 
	 */
	public void setLength(int value) {
		// No range check is made, so zero or negative lengths are stored as given.
		this.length = value;
	}

	/**
	 * Always returns true, since the primitive length always holds a value.
	 */
	public boolean isSetLength() {
		// Also true after a read that had no Length element, where the value is the default 0.
		return true;
	}

}

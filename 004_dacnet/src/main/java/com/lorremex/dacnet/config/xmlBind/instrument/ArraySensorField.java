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
 * <p>
 * Java class for arraySensorField complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="arraySensorField">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Sequence" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="RefSequence" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Fit" type="fit" minOccurs="0"/>
 *         &lt;element name="IsUseable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arraySensorField", propOrder = { "identifier", "sequence",
		"refSequence", "fit", "isUseable" })
public class ArraySensorField implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// Leading and trailing whitespace is trimmed and inner runs are collapsed on read, so "  A   B
	// " becomes "A B".
	@XmlElement(name = "Identifier", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String identifier;
	// Required only in the schema. The Java field can still be null, and a null value is omitted
	// when marshalled.
	@XmlElement(name = "Sequence", required = true)
	protected BigInteger sequence;
	// BigInteger matches the unbounded xs:integer, so values beyond the long range still load.
	@XmlElement(name = "RefSequence", required = true)
	protected BigInteger refSequence;
	@XmlElement(name = "Fit")
	protected Fit fit;
	// Boxed so that a missing IsUseable stays null and can be told apart from false.
	@XmlElement(name = "IsUseable")
	protected Boolean isUseable;

	/**
	 * Gets the value of the identifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the value of the identifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIdentifier(String value) {
		this.identifier = value;
	}

	/**
	 * Returns true if identifier is not null.
	 */
	public boolean isSetIdentifier() {
		// Only null counts as unset; an empty string is reported as set.
		return (this.identifier != null);
	}

	/**
	 * Gets the value of the sequence property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getSequence() {
		return sequence;
	}

	/**
	 * Sets the value of the sequence property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setSequence(BigInteger value) {
		this.sequence = value;
	}

	/**
	 * Returns true if sequence is not null.
	 */
	public boolean isSetSequence() {
		return (this.sequence != null);
	}

	/**
	 * Gets the value of the refSequence property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getRefSequence() {
		return refSequence;
	}

	/**
	 * Sets the value of the refSequence property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setRefSequence(BigInteger value) {
		this.refSequence = value;
	}

	/**
	 * Returns true if refSequence is not null.
	 */
	public boolean isSetRefSequence() {
		return (this.refSequence != null);
	}

	/**
	 * Gets the value of the fit property.
	 * 
	 * @return possible object is {@link Fit }
	 * 
	 */
	public Fit getFit() {
		return fit;
	}

	/**
	 * Sets the value of the fit property.
	 * 
	 * @param value
	 *            allowed object is {@link Fit }
	 * 
	 */
	public void setFit(Fit value) {
		this.fit = value;
	}

	/**
	 * Returns true if fit is not null.
	 */
	public boolean isSetFit() {
		return (this.fit != null);
	}

	/**
	 * Gets the value of the isUseable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsUseable() {
		// Returns null when the element was absent, so check isSetIsUseable before unboxing.
		return isUseable;
	}

	/**
	 * Sets the value of the isUseable property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsUseable(Boolean value) {
		this.isUseable = value;
	}

	/**
	 * Returns true if isUseable is not null.
	 */
	public boolean isSetIsUseable() {
		return (this.isUseable != null);
	}

}

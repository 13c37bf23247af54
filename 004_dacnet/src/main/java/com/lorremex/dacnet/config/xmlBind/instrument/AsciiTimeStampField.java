package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for asciiTimeStampField complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="asciiTimeStampField">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Format" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Delimiter" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "asciiTimeStampField", propOrder = { "name", "description",
		"format", "delimiter" })
public class AsciiTimeStampField implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// Whitespace is trimmed and collapsed on read, as with the other name fields.
	@XmlElement(name = "Name", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String name;
	// Optional, collapsed like Name.
	@XmlElement(name = "Description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String description;
	// No collapsing adapter is used, so spaces inside the format pattern are kept exactly as
	// written.
	@XmlElement(name = "Format", required = true)
	protected String format;
	// Kept verbatim, so a delimiter of a single space or tab survives. A collapsing adapter would
	// reduce " " to an empty string.
	@XmlElement(name = "Delimiter", required = true)
	protected String delimiter;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is not null.
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Returns true if description is not null.
	 */
	public boolean isSetDescription() {
		return (this.description != null);
	}

	/**
	 * Gets the value of the format property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormat() {
		// Returns the text with its whitespace intact.
		return format;
	}

	/**
	 * Sets the value of the format property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormat(String value) {
		this.format = value;
	}

	/**
	 * Returns true if format is not null.
	 */
	public boolean isSetFormat() {
		return (this.format != null);
	}

	/**
	 * Gets the value of the delimiter property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Sets the value of the delimiter property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDelimiter(String value) {
		this.delimiter = value;
	}

	/**
	 * Returns true if delimiter is not null.
	 */
	public boolean isSetDelimiter() {
		return (this.delimiter != null);
	}

}

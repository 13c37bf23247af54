package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for baseFrame complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="baseFrame">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FrameRate" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="SpectrumType" type="spectrumTypeCfg" minOccurs="0"/>
 *         &lt;element name="Header" type="headerType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="identifier" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseFrame", propOrder = { "frameRate", "spectrumType",
		"header" })
@XmlSeeAlso({ VariableFrame.class, BaseFixedFrame.class })
public abstract class BaseFrame implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// BigDecimal keeps the decimal text exact, so "0.1" stays 0.1 with no binary rounding.
	@XmlElement(name = "FrameRate", required = true)
	protected BigDecimal frameRate;
	// Optional, and null when absent.
	@XmlElement(name = "SpectrumType")
	protected SpectrumTypeCfg spectrumType;
	// Required, but only the schema enforces this; objects built in code may leave it null.
	@XmlElement(name = "Header", required = true)
	protected HeaderType header;
	// An attribute of type xs:token. The collapsing adapter matches token rules, so " A  B "
	// becomes "A B".
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String identifier;
	// Also a collapsed token attribute, kept as plain text rather than checked against any fixed
	// list.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String type;
	// Optional, with no collapsing adapter, so runs of spaces inside the value are kept.
	@XmlAttribute
	protected String description;

	/**
	 * Gets the value of the frameRate property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getFrameRate() {
		// Null when FrameRate was not supplied.
		return frameRate;
	}

	/**
	 * Sets the value of the frameRate property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setFrameRate(BigDecimal value) {
		this.frameRate = value;
	}

	/**
	 * Returns true if frameRate is not null.
	 */
	public boolean isSetFrameRate() {
		return (this.frameRate != null);
	}

	/**
	 * Gets the value of the spectrumType property.
	 * 
	 * @return possible object is {@link SpectrumTypeCfg }
	 * 
	 */
	public SpectrumTypeCfg getSpectrumType() {
		return spectrumType;
	}

	/**
	 * Sets the value of the spectrumType property.
	 * 
	 * @param value
	 *            allowed object is {@link SpectrumTypeCfg }
	 * 
	 */
	public void setSpectrumType(SpectrumTypeCfg value) {
		this.spectrumType = value;
	}

	/**
	 * Returns true if spectrumType is not null.
	 */
	public boolean isSetSpectrumType() {
		return (this.spectrumType != null);
	}

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link HeaderType }
	 * 
	 */
	public HeaderType getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link HeaderType }
	 * 
	 */
	public void setHeader(HeaderType value) {
		this.header = value;
	}

	/**
	 * Returns true if header is not null.
	 */
	public boolean isSetHeader() {
		return (this.header != null);
	}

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
		return (this.identifier != null);
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Returns true if type is not null.
	 */
	public boolean isSetType() {
		return (this.type != null);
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

}

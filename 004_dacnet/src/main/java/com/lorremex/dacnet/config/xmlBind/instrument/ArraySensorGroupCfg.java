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
 * Java class for arraySensorGroup complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="arraySensorGroup">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BinaryIntegerData" type="binaryIntegerData" minOccurs="0"/>
 *         &lt;element name="BinaryFloatingPointData" type="binaryFloatingPointData" minOccurs="0"/>
 *         &lt;element name="Units" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Range" type="range" minOccurs="0"/>
 *         &lt;element name="Precision" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SensorField" type="arraySensorField"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arraySensorGroup", propOrder = { "name", "description",
		"binaryIntegerData", "binaryFloatingPointData", "units", "range",
		"precision", "type", "sensorField" })
public class ArraySensorGroupCfg implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// JAXB requires every mapped field to be listed in propOrder, which also fixes the output
	// order to the schema sequence, so a new field must be added there too.
	@XmlElement(name = "Name", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String name;
	// Optional. The value is collapsed like Name, so line breaks inside a long description are
	// turned into single spaces.
	@XmlElement(name = "Description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String description;
	// This element and BinaryFloatingPointData are both optional in the schema, so either, both or
	// neither may be present after a read.
	@XmlElement(name = "BinaryIntegerData")
	protected BinaryIntegerData binaryIntegerData;
	// An enum value, so only the constants of BinaryFloatingPointData are accepted on a validated
	// read.
	@XmlElement(name = "BinaryFloatingPointData")
	protected BinaryFloatingPointData binaryFloatingPointData;
	// Required, but only the schema enforces this; the field itself may still be null.
	@XmlElement(name = "Units", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String units;
	// Optional, and stays null when the element is absent.
	@XmlElement(name = "Range")
	protected Range range;
	// Unbounded xs:integer, so BigInteger is used. The value is null when Precision is absent, not
	// zero.
	@XmlElement(name = "Precision")
	protected BigInteger precision;
	// Plain collapsed text rather than an enum, so any string passes here.
	@XmlElement(name = "Type", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String type;
	// A single required element, not a list; each group carries exactly one sensor field.
	@XmlElement(name = "SensorField", required = true)
	protected ArraySensorField sensorField;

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
	 * Gets the value of the binaryIntegerData property.
	 * 
	 * @return possible object is {@link BinaryIntegerData }
	 * 
	 */
	public BinaryIntegerData getBinaryIntegerData() {
		// Null when the element was absent from the read document.
		return binaryIntegerData;
	}

	/**
	 * Sets the value of the binaryIntegerData property.
	 * 
	 * @param value
	 *            allowed object is {@link BinaryIntegerData }
	 * 
	 */
	public void setBinaryIntegerData(BinaryIntegerData value) {
		this.binaryIntegerData = value;
	}

	/**
	 * Returns true if binaryIntegerData is not null.
	 */
	public boolean isSetBinaryIntegerData() {
		return (this.binaryIntegerData != null);
	}

	/**
	 * Gets the value of the binaryFloatingPointData property.
	 * 
	 * @return possible object is {@link BinaryFloatingPointData }
	 * 
	 */
	public BinaryFloatingPointData getBinaryFloatingPointData() {
		return binaryFloatingPointData;
	}

	/**
	 * Sets the value of the binaryFloatingPointData property.
	 * 
	 * @param value
	 *            allowed object is {@link BinaryFloatingPointData }
	 * 
	 */
	public void setBinaryFloatingPointData(BinaryFloatingPointData value) {
		this.binaryFloatingPointData = value;
	}

	/**
	 * Returns true if binaryFloatingPointData is not null.
	 */
	public boolean isSetBinaryFloatingPointData() {
		return (this.binaryFloatingPointData != null);
	}

	/**
	 * Gets the value of the units property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Sets the value of the units property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUnits(String value) {
		this.units = value;
	}

	/**
	 * Returns true if units is not null.
	 */
	public boolean isSetUnits() {
		return (this.units != null);
	}

	/**
	 * Gets the value of the range property.
	 * 
	 * @return possible object is {@link Range }
	 * 
	 */
	public Range getRange() {
		return range;
	}

	/**
	 * Sets the value of the range property.
	 * 
	 * @param value
	 *            allowed object is {@link Range }
	 * 
	 */
	public void setRange(Range value) {
		this.range = value;
	}

	/**
	 * Returns true if range is not null.
	 */
	public boolean isSetRange() {
		return (this.range != null);
	}

	/**
	 * Gets the value of the precision property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getPrecision() {
		// Null rather than zero when Precision was not given, so check isSetPrecision before using
		// it.
		return precision;
	}

	/**
	 * Sets the value of the precision property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setPrecision(BigInteger value) {
		this.precision = value;
	}

	/**
	 * Returns true if precision is not null.
	 */
	public boolean isSetPrecision() {
		return (this.precision != null);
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
	 * Gets the value of the sensorField property.
	 * 
	 * @return possible object is {@link ArraySensorField }
	 * 
	 */
	public ArraySensorField getSensorField() {
		// Null is possible for objects built in code, even though validated reads always supply
		// this element.
		return sensorField;
	}

	/**
	 * Sets the value of the sensorField property.
	 * 
	 * @param value
	 *            allowed object is {@link ArraySensorField }
	 * 
	 */
	public void setSensorField(ArraySensorField value) {
		this.sensorField = value;
	}

	/**
	 * Returns true if sensorField is not null.
	 */
	public boolean isSetSensorField() {
		return (this.sensorField != null);
	}

}

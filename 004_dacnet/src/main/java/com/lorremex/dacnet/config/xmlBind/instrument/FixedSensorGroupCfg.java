package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for fixedSensorGroup.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="fixedSensorGroup">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="ASCIIData" minOccurs="0"/>
 *         &lt;element ref="BinaryIntegerData" minOccurs="0"/>
 *         &lt;element ref="BinaryFloatingPointData" minOccurs="0"/>
 *         &lt;element name="Units" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Range" type="range" minOccurs="0"/>
 *         &lt;element name="Precision" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="SensorField" type="fixedSensorField" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fixedSensorGroup", propOrder = { "name", "description", "asciiData", "binaryIntegerData", "binaryFloatingPointData", "units", "range", "precision", "type", "sensorField", })
public class FixedSensorGroupCfg implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Required collapsed token, so whitespace in the name is trimmed and collapsed.
   @XmlElement(name = "Name", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String name;
   // xs:string with no adapter, so unlike Name the description keeps its line breaks and leading
   // or trailing whitespace exactly as written.
   @XmlElement(name = "Description")
   protected String description;
   // ASCIIData, BinaryIntegerData and BinaryFloatingPointData are each optional. Nothing in this
   // class requires exactly one of them, so callers may find none or several set.
   @XmlElement(name = "ASCIIData")
   protected AsciiData asciiData;
   @XmlElement(name = "BinaryIntegerData")
   protected BinaryIntegerData binaryIntegerData;
   @XmlElement(name = "BinaryFloatingPointData")
   protected BinaryFloatingPointData binaryFloatingPointData;
   // Required collapsed token. Null only when schema validation is skipped.
   @XmlElement(name = "Units", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String units;
   // Optional. Null when the Range element is absent.
   @XmlElement(name = "Range")
   protected Range range;
   // Optional xs:integer, unbounded in size and sign. Null means no Precision element, not zero.
   @XmlElement(name = "Precision")
   protected BigInteger precision;
   // Required collapsed token. Like Name and Units, this is written after the data and range
   // elements in the order propOrder gives.
   @XmlElement(name = "Type", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String type;
   // Required and unbounded. The schema needs at least one SensorField, and the list keeps
   // document order.
   @XmlElement(name = "SensorField", required = true)
   protected List<FixedSensorField> sensorField;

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
    * @param value allowed object is {@link String }
    * 
    */
   public void setName(String value) {
      this.name = value;
   }

   /**
    * Returns true if name is set.
    * 
    * @return return true if name is set.
    */
   public boolean isSetName() {
      return null != this.name;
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
    * @param value allowed object is {@link String }
    * 
    */
   public void setDescription(String value) {
      this.description = value;
   }

   /**
    * Returns true if description is set.
    * 
    * @return return true if description is set.
    */
   public boolean isSetDescription() {
      return null != this.description;
   }

   /**
    * Gets the value of the asciiData property.
    * 
    * @return possible object is {@link AsciiData }
    * 
    */
   public AsciiData getASCIIData() {
      // The accessor names use ASCIIData, matching the element name, while the field is asciiData.
      // Tools that pair getters with fields by name will not match them.
      return asciiData;
   }

   /**
    * Sets the value of the asciiData property.
    * 
    * @param value allowed object is {@link AsciiData }
    * 
    */
   public void setASCIIData(AsciiData value) {
      this.asciiData = value;
   }

   /**
    * Returns true if asciiData is set.
    * 
    * @return return true if asciiData is set.
    */
   public boolean isSetASCIIData() {
      return null != this.asciiData;
   }

   /**
    * Gets the value of the binaryIntegerData property.
    * 
    * @return possible object is {@link BinaryIntegerData }
    * 
    */
   public BinaryIntegerData getBinaryIntegerData() {
      return binaryIntegerData;
   }

   /**
    * Sets the value of the binaryIntegerData property.
    * 
    * @param value allowed object is {@link BinaryIntegerData }
    * 
    */
   public void setBinaryIntegerData(BinaryIntegerData value) {
      this.binaryIntegerData = value;
   }

   /**
    * Returns true if binaryIntegerData is set.
    * 
    * @return return true if binaryIntegerData is set.
    */
   public boolean isSetBinaryIntegerData() {
      return null != this.binaryIntegerData;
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
    * @param value allowed object is {@link BinaryFloatingPointData }
    * 
    */
   public void setBinaryFloatingPointData(BinaryFloatingPointData value) {
      this.binaryFloatingPointData = value;
   }

   /**
    * Returns true if binaryFloatingPointData is set.
    * 
    * @return return true if binaryFloatingPointData is set.
    */
   public boolean isSetBinaryFloatingPointData() {
      return null != this.binaryFloatingPointData;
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
    * @param value allowed object is {@link String }
    * 
    */
   public void setUnits(String value) {
      this.units = value;
   }

   /**
    * Returns true if units is set.
    * 
    * @return return true if units is set.
    */
   public boolean isSetUnits() {
      return null != this.units;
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
    * @param value allowed object is {@link Range }
    * 
    */
   public void setRange(Range value) {
      this.range = value;
   }

   /**
    * Returns true if range is set.
    * 
    * @return return true if range is set.
    */
   public boolean isSetRange() {
      return null != this.range;
   }

   /**
    * Gets the value of the precision property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getPrecision() {
      // Returns null when Precision is absent. Unboxing or arithmetic on the result must check for
      // that first.
      return precision;
   }

   /**
    * Sets the value of the precision property.
    * 
    * @param value allowed object is {@link BigInteger }
    * 
    */
   public void setPrecision(BigInteger value) {
      this.precision = value;
   }

   /**
    * Returns true if precision is set.
    * 
    * @return return true if precision is set.
    */
   public boolean isSetPrecision() {
      return null != this.precision;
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
    * @param value allowed object is {@link String }
    * 
    */
   public void setType(String value) {
      this.type = value;
   }

   /**
    * Returns true if type is set.
    * 
    * @return return true if type is set.
    */
   public boolean isSetType() {
      return null != this.type;
   }

   /**
    * Gets the value of the sensorField property.
    * <p>
    * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the sensorField property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getSensorField().add(newItem);
    * </pre>
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list {@link FixedSensorField }
    * 
    * 
    * @return
    */
   public List<FixedSensorField> getSensorField() {
      // The list is created lazily, so the getter never returns null. Items added to the returned
      // live list are marshalled with this object.
      if (sensorField == null) {
         sensorField = new ArrayList<FixedSensorField>();
      }
      return sensorField;
   }

   /**
    * Returns true if sensorField is set.
    * 
    * @return return true if sensorField is set.
    */
   public boolean isSetSensorField() {
      // An empty list counts as unset. A group with no sensor fields reports false even though the
      // schema requires at least one.
      return ((this.sensorField != null) && (!this.sensorField.isEmpty()));
   }

   // After this, the next getSensorField call makes a new empty list. Lists returned earlier
   // become detached from this object.
   public void unsetSensorField() {
      this.sensorField = null;
   }

}

//  End of file

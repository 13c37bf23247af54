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
 * Java class for binaryTimeStampField.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="binaryTimeStampField">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *         &lt;element name="Data" type="binaryTimeType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "binaryTimeStampField", propOrder = { "name", "description", "data", })
public class BinaryTimeStampField implements Serializable {

   // All the bound classes shown here share this value; changing it stops previously serialized
   // instances from deserializing.
   private final static long serialVersionUID = 12343L;
   // The schema requires this element, but a plain unmarshal without schema validation leaves it
   // null when it is absent.
   @XmlElement(name = "Name", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String name;
   // Optional. The field stays null when the element is absent. CollapsedStringAdapter trims the
   // ends and turns inner whitespace runs into single spaces.
   @XmlElement(name = "Description")
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String description;
   // Required. The text must be LORREMEX or UNIX64BIT, as BinaryTimeType maps them.
   @XmlElement(name = "Data", required = true)
   protected BinaryTimeType data;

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
      // This checks only for null, so an empty name still counts as set.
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
    * Gets the value of the data property.
    * 
    * @return possible object is {@link BinaryTimeType }
    * 
    */
   public BinaryTimeType getData() {
      return data;
   }

   /**
    * Sets the value of the data property.
    * 
    * @param value allowed object is {@link BinaryTimeType }
    * 
    */
   public void setData(BinaryTimeType value) {
      this.data = value;
   }

   /**
    * Returns true if data is set.
    * 
    * @return return true if data is set.
    */
   public boolean isSetData() {
      return null != this.data;
   }

}

//  End of file

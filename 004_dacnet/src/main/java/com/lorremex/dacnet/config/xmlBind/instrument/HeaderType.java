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
 * Java class for headerType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="headerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Base" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SerialNumber" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *         &lt;element name="Postfix" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "headerType", propOrder = { "base", "serialNumber", "postfix", })
public class HeaderType implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Required xs:string with no adapter, so leading and trailing whitespace and line breaks in
   // Base are kept as written.
   @XmlElement(name = "Base", required = true)
   protected String base;
   // Optional collapsed token. Whitespace inside the serial number is trimmed and collapsed,
   // unlike Base and Postfix.
   @XmlElement(name = "SerialNumber")
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String serialNumber;
   // Optional xs:string kept verbatim, whitespace included. Null when the element is absent.
   @XmlElement(name = "Postfix")
   protected String postfix;

   /**
    * Gets the value of the base property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getBase() {
      return base;
   }

   /**
    * Sets the value of the base property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setBase(String value) {
      this.base = value;
   }

   /**
    * Returns true if base is set.
    * 
    * @return return true if base is set.
    */
   public boolean isSetBase() {
      // True for any non-null value, so an empty Base counts as set.
      return null != this.base;
   }

   /**
    * Gets the value of the serialNumber property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getSerialNumber() {
      return serialNumber;
   }

   /**
    * Sets the value of the serialNumber property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setSerialNumber(String value) {
      this.serialNumber = value;
   }

   /**
    * Returns true if serialNumber is set.
    * 
    * @return return true if serialNumber is set.
    */
   public boolean isSetSerialNumber() {
      // SerialNumber is optional, so callers must check this before using the value.
      return null != this.serialNumber;
   }

   /**
    * Gets the value of the postfix property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getPostfix() {
      return postfix;
   }

   /**
    * Sets the value of the postfix property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setPostfix(String value) {
      this.postfix = value;
   }

   /**
    * Returns true if postfix is set.
    * 
    * @return return true if postfix is set.
    */
   public boolean isSetPostfix() {
      // Null and empty differ here: an empty Postfix element gives an empty string and counts as
      // set.
      return null != this.postfix;
   }

}

//  End of file

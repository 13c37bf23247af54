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
 * Java class for controlInterface.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="controlInterface">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MaxResponseTime" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "controlInterface", propOrder = { "maxResponseTime", })
public class ControlInterface implements Serializable {

   private final static long serialVersionUID = 12343L;
   // The schema requires this and restricts it to nonNegativeInteger. BigInteger itself accepts
   // null and negatives, so only schema validation rejects them.
   @XmlElement(name = "MaxResponseTime", required = true)
   @XmlSchemaType(name = "nonNegativeInteger")
   protected BigInteger maxResponseTime;

   /**
    * Gets the value of the maxResponseTime property.
    * 
    * @return possible object is {@link BigInteger }
    * 
    */
   public BigInteger getMaxResponseTime() {
      return maxResponseTime;
   }

   /**
    * Sets the value of the maxResponseTime property.
    * 
    * @param value allowed object is {@link BigInteger }
    * 
    */
   public void setMaxResponseTime(BigInteger value) {
      // No range check here, so a negative value is stored and marshalled as given.
      this.maxResponseTime = value;
   }

   /**
    * Returns true if maxResponseTime is set.
    * 
    * @return return true if maxResponseTime is set.
    */
   public boolean isSetMaxResponseTime() {
      // Only null counts as unset. Zero is a set value.
      return null != this.maxResponseTime;
   }

}

//  End of file

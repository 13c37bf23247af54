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
 * Java class for fixedSensorField.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="fixedSensorField">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Identifier" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Sequence" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Fit" type="fit" minOccurs="0"/>
 *         &lt;element name="IsUseable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fixedSensorField", propOrder = { "identifier", "sequence", "fit", "isUseable", })
public class FixedSensorField implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Required collapsed token, so surrounding and repeated whitespace in the identifier is
   // normalized.
   @XmlElement(name = "Identifier", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String identifier;
   // Required xs:integer, which may be negative or larger than a long. Callers converting with
   // intValue or longValue silently truncate large values.
   @XmlElement(name = "Sequence", required = true)
   protected BigInteger sequence;
   // Optional. Null when the field has no Fit element.
   @XmlElement(name = "Fit")
   protected Fit fit;
   // A Boolean wrapper, so null means the element is absent, which differs from an explicit false.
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
    * @param value allowed object is {@link String }
    * 
    */
   public void setIdentifier(String value) {
      this.identifier = value;
   }

   /**
    * Returns true if identifier is set.
    * 
    * @return return true if identifier is set.
    */
   public boolean isSetIdentifier() {
      return null != this.identifier;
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
    * @param value allowed object is {@link BigInteger }
    * 
    */
   public void setSequence(BigInteger value) {
      this.sequence = value;
   }

   /**
    * Returns true if sequence is set.
    * 
    * @return return true if sequence is set.
    */
   public boolean isSetSequence() {
      return null != this.sequence;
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
    * @param value allowed object is {@link Fit }
    * 
    */
   public void setFit(Fit value) {
      this.fit = value;
   }

   /**
    * Returns true if fit is set.
    * 
    * @return return true if fit is set.
    */
   public boolean isSetFit() {
      return null != this.fit;
   }

   /**
    * Gets the value of the isUseable property.
    * 
    * @return possible object is {@link Boolean }
    * 
    */
   public Boolean isIsUseable() {
      // Returns null when IsUseable is absent. Unboxing the result to boolean without a null check
      // throws NullPointerException.
      return isUseable;
   }

   /**
    * Sets the value of the isUseable property.
    * 
    * @param value allowed object is {@link Boolean }
    * 
    */
   public void setIsUseable(Boolean value) {
      this.isUseable = value;
   }

   /**
    * Returns true if isUseable is set.
    * 
    * @return return true if isUseable is set.
    */
   public boolean isSetIsUseable() {
      // Tells an absent IsUseable from an explicit false, which isIsUseable alone cannot do
      // without a null check.
      return null != this.isUseable;
   }

}

//  End of file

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
 * Java class for fit.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="fit">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="CoefficientSet" type="coefficientSetType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fit", propOrder = { "type", "coefficientSet", })
public class Fit implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Required collapsed token. Null is possible only when the unmarshal skips schema validation.
   @XmlElement(name = "Type", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String type;
   // Optional. Null means no CoefficientSet element, which differs from a set whose list is empty.
   @XmlElement(name = "CoefficientSet")
   protected CoefficientSetType coefficientSet;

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
    * Gets the value of the coefficientSet property.
    * 
    * @return possible object is {@link CoefficientSetType }
    * 
    */
   public CoefficientSetType getCoefficientSet() {
      return coefficientSet;
   }

   /**
    * Sets the value of the coefficientSet property.
    * 
    * @param value allowed object is {@link CoefficientSetType }
    * 
    */
   public void setCoefficientSet(CoefficientSetType value) {
      this.coefficientSet = value;
   }

   /**
    * Returns true if coefficientSet is set.
    * 
    * @return return true if coefficientSet is set.
    */
   public boolean isSetCoefficientSet() {
      // True even when the set holds no coefficients. Use isSetCoefficientOrSensorCoefficient on
      // the set to check its entries.
      return null != this.coefficientSet;
   }

}

//  End of file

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
 * Java class for derivationType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="derivationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ClassName" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="VariableSet" type="variableSetType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "derivationType", propOrder = { "className", "variableSet", })
public class DerivationType implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Required collapsed token. Line breaks and repeated spaces in the XML reach this field as
   // single spaces, with the ends trimmed.
   @XmlElement(name = "ClassName", required = true)
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String className;
   // Required. The getter returns this same instance, so changes made through it show up in this
   // object and when it is marshalled.
   @XmlElement(name = "VariableSet", required = true)
   protected VariableSetType variableSet;

   /**
    * Gets the value of the className property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getClassName() {
      return className;
   }

   /**
    * Sets the value of the className property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setClassName(String value) {
      this.className = value;
   }

   /**
    * Returns true if className is set.
    * 
    * @return return true if className is set.
    */
   public boolean isSetClassName() {
      // True for any non-null name, including an empty one.
      return null != this.className;
   }

   /**
    * Gets the value of the variableSet property.
    * 
    * @return possible object is {@link VariableSetType }
    * 
    */
   public VariableSetType getVariableSet() {
      return variableSet;
   }

   /**
    * Sets the value of the variableSet property.
    * 
    * @param value allowed object is {@link VariableSetType }
    * 
    */
   public void setVariableSet(VariableSetType value) {
      this.variableSet = value;
   }

   /**
    * Returns true if variableSet is set.
    * 
    * @return return true if variableSet is set.
    */
   public boolean isSetVariableSet() {
      // A missing VariableSet shows up only here, as false, unless the unmarshal is
      // schema-validated.
      return null != this.variableSet;
   }

}

//  End of file

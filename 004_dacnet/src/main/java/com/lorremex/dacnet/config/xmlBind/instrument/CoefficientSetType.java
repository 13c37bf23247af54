package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for coefficientSetType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="coefficientSetType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="SensorCoefficient"/>
 *         &lt;element ref="Coefficient"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "coefficientSetType", propOrder = { "coefficientOrSensorCoefficient", })
public class CoefficientSetType implements Serializable {

   private final static long serialVersionUID = 12343L;
   // A repeated choice. Each entry's class decides its element name: SensorCoefficientType is
   // written as SensorCoefficient and CoefficientType as Coefficient. List order is document
   // order.
   @XmlElements({
         @XmlElement(name = "SensorCoefficient", type = SensorCoefficientType.class),
         @XmlElement(name = "Coefficient", type = CoefficientType.class)
   })
   protected List<BaseCoefficient> coefficientOrSensorCoefficient;

   /**
    * Gets the value of the coefficientOrSensorCoefficient property.
    * <p>
    * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the coefficientOrSensorCoefficient property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getCoefficientOrSensorCoefficient().add(newItem);
    * </pre>
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list {@link SensorCoefficientType } {@link CoefficientType }
    * 
    * 
    * @return
    */
   public List<BaseCoefficient> getCoefficientOrSensorCoefficient() {
      // The list is created lazily, so callers never get null. Items added to the returned live
      // list are marshalled with this object.
      if (coefficientOrSensorCoefficient == null) {
         coefficientOrSensorCoefficient = new ArrayList<BaseCoefficient>();
      }
      return coefficientOrSensorCoefficient;
   }

   /**
    * Returns true if coefficientOrSensorCoefficient is set.
    * 
    * @return return true if coefficientOrSensorCoefficient is set.
    */
   public boolean isSetCoefficientOrSensorCoefficient() {
      // An empty list counts as unset, so a list a caller has emptied reads the same as one never
      // created.
      return ((this.coefficientOrSensorCoefficient != null) && (!this.coefficientOrSensorCoefficient.isEmpty()));
   }

   // After this, the next getter call makes a fresh empty list. References returned earlier no
   // longer affect this object.
   public void unsetCoefficientOrSensorCoefficient() {
      this.coefficientOrSensorCoefficient = null;
   }

}

//  End of file

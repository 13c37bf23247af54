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
 * Java class for endPoint.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="endPoint">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Sensor" type="sensorOffset" minOccurs="0"/>
 *         &lt;element name="SensorGroup" type="sensorGroupOffset" minOccurs="0"/>
 *         &lt;element name="Location" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endPoint", propOrder = { "sensor", "sensorGroup", "location", })
public class EndPoint implements Serializable {

   private final static long serialVersionUID = 12343L;
   // All three children are optional and nothing here requires any of them. An EndPoint may carry
   // any mix of sensor, sensor group and location, including none.
   @XmlElement(name = "Sensor")
   protected SensorOffset sensor;
   // Null when the SensorGroup element is absent. It is independent of sensor, so both can be set
   // at once.
   @XmlElement(name = "SensorGroup")
   protected SensorGroupOffset sensorGroup;
   // A collapsed token, so inner whitespace in the location text is reduced to single spaces.
   @XmlElement(name = "Location")
   @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
   protected String location;

   /**
    * Gets the value of the sensor property.
    * 
    * @return possible object is {@link SensorOffset }
    * 
    */
   public SensorOffset getSensor() {
      return sensor;
   }

   /**
    * Sets the value of the sensor property.
    * 
    * @param value allowed object is {@link SensorOffset }
    * 
    */
   public void setSensor(SensorOffset value) {
      this.sensor = value;
   }

   /**
    * Returns true if sensor is set.
    * 
    * @return return true if sensor is set.
    */
   public boolean isSetSensor() {
      // Callers must check each isSet method separately, because none of the three is guaranteed.
      return null != this.sensor;
   }

   /**
    * Gets the value of the sensorGroup property.
    * 
    * @return possible object is {@link SensorGroupOffset }
    * 
    */
   public SensorGroupOffset getSensorGroup() {
      return sensorGroup;
   }

   /**
    * Sets the value of the sensorGroup property.
    * 
    * @param value allowed object is {@link SensorGroupOffset }
    * 
    */
   public void setSensorGroup(SensorGroupOffset value) {
      this.sensorGroup = value;
   }

   /**
    * Returns true if sensorGroup is set.
    * 
    * @return return true if sensorGroup is set.
    */
   public boolean isSetSensorGroup() {
      return null != this.sensorGroup;
   }

   /**
    * Gets the value of the location property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLocation() {
      return location;
   }

   /**
    * Sets the value of the location property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setLocation(String value) {
      this.location = value;
   }

   /**
    * Returns true if location is set.
    * 
    * @return return true if location is set.
    */
   public boolean isSetLocation() {
      return null != this.location;
   }

}

//  End of file

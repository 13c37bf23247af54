package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DistanceUnits.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DistanceUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="meter"/>
 *     &lt;enumeration value="centimeter"/>
 *     &lt;enumeration value="foot"/>
 *     &lt;enumeration value="inch"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DistanceUnits")
@XmlEnum
public enum DistanceUnits {

   @XmlEnumValue("meter")
   METER("meter"),
   @XmlEnumValue("centimeter")
   CENTIMETER("centimeter"),
   @XmlEnumValue("foot")
   FOOT("foot"),
   @XmlEnumValue("inch")
   INCH("inch");

   /**
    * Holds the lowercase XML token, which differs from the uppercase constant name.
    */
   private final String value;

   DistanceUnits(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   /**
    * Matches the lowercase token only: "meter" gives METER, but "METER" or null throws
    * IllegalArgumentException.
    */
   public static DistanceUnits fromValue(String v) {
      for (DistanceUnits c : DistanceUnits.values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }

}

//  End of file

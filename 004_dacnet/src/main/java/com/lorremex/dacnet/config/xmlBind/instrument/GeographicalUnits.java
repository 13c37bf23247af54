package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GeographicalUnits.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="GeographicalUnits">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="degree"/>
 *     &lt;enumeration value="radian"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "GeographicalUnits")
@XmlEnum
public enum GeographicalUnits {

   @XmlEnumValue("degree")
   DEGREE("degree"),
   @XmlEnumValue("radian")
   RADIAN("radian");

   /**
    * Holds the lowercase XML token, which differs from the uppercase constant name.
    */
   private final String value;

   GeographicalUnits(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   /**
    * Matches the lowercase token only: "degree" gives DEGREE, but "DEGREE" or null throws
    * IllegalArgumentException.
    */
   public static GeographicalUnits fromValue(String v) {
      for (GeographicalUnits c : GeographicalUnits.values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }

}

//  End of file

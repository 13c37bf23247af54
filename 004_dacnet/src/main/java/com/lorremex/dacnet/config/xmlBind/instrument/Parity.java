package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Parity.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="Parity">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="None"/>
 *     &lt;enumeration value="Even"/>
 *     &lt;enumeration value="Odd"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Parity")
@XmlEnum
public enum Parity {

   @XmlEnumValue("None")
   NONE("None"),
   @XmlEnumValue("Even")
   EVEN("Even"),
   @XmlEnumValue("Odd")
   ODD("Odd");

   /**
    * Holds the XML token, which matches the names of SerialSettings.Parity.
    */
   private final String value;

   Parity(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   /**
    * Matches the token exactly: "Even" gives EVEN, but "EVEN" or null throws
    * IllegalArgumentException.
    */
   public static Parity fromValue(String v) {
      for (Parity c : Parity.values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }

}

//  End of file

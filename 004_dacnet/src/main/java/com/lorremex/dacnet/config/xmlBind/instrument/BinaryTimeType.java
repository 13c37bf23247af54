package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for binaryTimeType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="binaryTimeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="LORREMEX"/>
 *     &lt;enumeration value="UNIX64BIT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "binaryTimeType")
@XmlEnum
public enum BinaryTimeType {

   /**
    * Lorremex time stamp format
    */
   LORREMEX("LORREMEX"),

   /**
    * Unix time stamp format (64-bit)
    */
   @XmlEnumValue("UNIX64BIT")
   UNIX_64_BIT("UNIX64BIT");

   /**
    * Holds the XML token, which differs from the constant name for UNIX_64_BIT.
    */
   private final String value;

   BinaryTimeType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   /**
    * Matches on the XML token, not the constant name: "UNIX64BIT" gives UNIX_64_BIT, but
    * "UNIX_64_BIT" throws. Null never matches and also throws IllegalArgumentException.
    */
   public static BinaryTimeType fromValue(String v) {
      for (BinaryTimeType c : BinaryTimeType.values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }

}

//  End of file

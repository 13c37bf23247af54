package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for binaryIntegerType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="binaryIntegerType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="BS"/>
 *     &lt;enumeration value="BU"/>
 *     &lt;enumeration value="BULE"/>
 *     &lt;enumeration value="BSLE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "binaryIntegerType")
@XmlEnum
public enum BinaryIntegerType {

   /**
    * Signed
    */
   BS,

   /**
    * Unsigned
    */
   BU,

   /**
    * Unsigned Little Endian
    */
   BULE,

   /**
    * Signed Little Endian
    */
   BSLE;

   /**
    * The XML token is the constant name itself, so renaming a constant changes which token is read
    * and written.
    */
   public String value() {
      return name();
   }

   /**
    * Uses Enum.valueOf, so the text must match a constant name exactly; an unknown token throws
    * IllegalArgumentException and null throws NullPointerException.
    */
   public static BinaryIntegerType fromValue(String v) {
      return valueOf(v);
   }

}

//  End of file

package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for parseType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="parseType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="xml"/>
 *     &lt;enumeration value="text"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "parseType", namespace = "http://www.w3.org/2001/XInclude")
@XmlEnum
public enum ParseType {

   @XmlEnumValue("xml")
   XML("xml"),
   @XmlEnumValue("text")
   TEXT("text");

   /**
    * Holds the lowercase XML token, which differs from the uppercase constant name.
    */
   private final String value;

   ParseType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   /**
    * Matches the lowercase token only: "text" gives TEXT, but "TEXT" or null throws
    * IllegalArgumentException.
    */
   public static ParseType fromValue(String v) {
      for (ParseType c : ParseType.values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }

}

//  End of file

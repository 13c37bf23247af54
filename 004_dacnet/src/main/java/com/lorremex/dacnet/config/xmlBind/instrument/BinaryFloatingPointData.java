package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for binaryFloatingPointData.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="binaryFloatingPointData">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BF"/>
 *     &lt;enumeration value="BD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "binaryFloatingPointData")
@XmlEnum
public enum BinaryFloatingPointData {

	/**
	 * Each constant name is the exact XML text, so renaming one changes which input is accepted.
	 */
	BF, BD;

	public String value() {
		return name();
	}

	public static BinaryFloatingPointData fromValue(String v) {
		// valueOf is case-sensitive and throws for unknown text or null.
		return valueOf(v);
	}

}

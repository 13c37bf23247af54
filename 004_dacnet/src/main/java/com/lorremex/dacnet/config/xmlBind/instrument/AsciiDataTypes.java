package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for asciiDataTypes.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="asciiDataTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AHSF"/>
 *     &lt;enumeration value="AHUF"/>
 *     &lt;enumeration value="AHU"/>
 *     &lt;enumeration value="AHS"/>
 *     &lt;enumeration value="AI"/>
 *     &lt;enumeration value="AF"/>
 *     &lt;enumeration value="AS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "asciiDataTypes")
@XmlEnum
public enum AsciiDataTypes {

	/**
	 * Each constant name is the exact XML text, so renaming one changes which input is accepted.
	 */
	AHSF, AHUF, AHU, AHS, AI, AF, AS;

	public String value() {
		return name();
	}

	public static AsciiDataTypes fromValue(String v) {
		// valueOf is case-sensitive. It throws IllegalArgumentException for unknown text and
		// NullPointerException for null.
		return valueOf(v);
	}

}

/*
 * Maps the XML strings "Light" and "Dark" to enum constants in both directions: value() gives the
 * text and fromValue parses it.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "spectrumTypeCfg")
@XmlEnum
public enum SpectrumTypeCfg {

    @XmlEnumValue("Light")
    LIGHT("Light"),
    @XmlEnumValue("Dark")
    DARK("Dark");
    private final String value;

    SpectrumTypeCfg(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static SpectrumTypeCfg fromValue(String v) {
        for (SpectrumTypeCfg c: SpectrumTypeCfg.values()) {
            // Matching is exact and case-sensitive, so "light" fails; a null argument matches
            // nothing and ends in the exception.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

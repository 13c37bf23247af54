/*
 * Binds a numeric range as required minValue and maxValue elements, written in that order, each
 * held as an exact BigDecimal.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "range", propOrder = { "minValue", "maxValue" })
public class Range implements Serializable {
    private static final long serialVersionUID = 12343L;

    // The decimal keeps its scale as written, so "0.10" keeps two places. A missing element leaves
    // the field null unless the document is schema-validated.
    @XmlElement(required = true)
    protected BigDecimal minValue;

    @XmlElement(required = true)
    protected BigDecimal maxValue;

    public BigDecimal getMinValue() {
        return this.minValue;
    }

    public void setMinValue(BigDecimal value) {
        this.minValue = value;
    }

    public boolean isSetMinValue() {
        return (this.minValue != null);
    }

    public BigDecimal getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(BigDecimal value) {
        this.maxValue = value;
    }

    public boolean isSetMaxValue() {
        return (this.maxValue != null);
    }
}

package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract, so JAXB cannot create it directly and documents must name a concrete subclass.
 * XmlSeeAlso registers VarBinaryFrame and BaseAsciiFrame with the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variableFrame", propOrder = {
    "terminator"
})
@XmlSeeAlso({
    VarBinaryFrame.class,
    BaseAsciiFrame.class
})
public abstract class VariableFrame
    extends BaseFrame
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Not collapsed, so whitespace in the terminator, such as a carriage return or newline, is
    // preserved exactly.
    @XmlElement(name = "Terminator", required = true)
    protected String terminator;

    /**
     * Gets the value of the terminator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTerminator() {
        return terminator;
    }

    /**
     * Sets the value of the terminator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTerminator(String value) {
        this.terminator = value;
    }

    /**
     * Returns true if the terminator property is not null
     * 
     * @return
     *     returns true if the terminator property is not null
     */
    public boolean isSetTerminator() {
        return (this.terminator!= null);
    }

}

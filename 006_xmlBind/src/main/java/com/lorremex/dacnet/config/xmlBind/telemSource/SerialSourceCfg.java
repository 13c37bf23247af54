package com.lorremex.dacnet.config.xmlBind.telemSource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for serialSource complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="serialSource">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Port" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serialSource", propOrder = {
    "port"
})
public class SerialSourceCfg 
implements Serializable{
	// Binding is by field. This serialVersionUID must stay unchanged for stored instances to
	// deserialize.
	private static final long serialVersionUID = 12343L;

    // Port here is text, not a number as in tcpSource. Whitespace is collapsed on unmarshal, e.g.
    // "  A   B " becomes "A B", and the field is null if the element is missing.
    @XmlElement(name = "Port", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String port;

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPort(String value) {
        this.port = value;
    }
    
    public boolean isSetPort(){
    	return port != null;
    }

}

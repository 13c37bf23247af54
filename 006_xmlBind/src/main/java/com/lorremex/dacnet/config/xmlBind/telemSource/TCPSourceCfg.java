package com.lorremex.dacnet.config.xmlBind.telemSource;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for tcpSource complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tcpSource">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Host" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Port" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tcpSource", propOrder = {
    "host",
    "port"
})
@XmlSeeAlso({
    // Registers the subclass, so an element declared as tcpSource but marked xsi:type="udpSource"
    // unmarshals into UDPSourceCfg along with its CommandPort.
    UDPSourceCfg.class
})
public class TCPSourceCfg implements Serializable{
	private static final long serialVersionUID = 12343L;

    // Host is whitespace-collapsed on unmarshal and stays null if the element is missing.
    @XmlElement(name = "Host", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String host;
    // This is an unbounded BigInteger, and nothing in this class limits it to 0 to 65535.
    // UDPSourceCfg inherits both Host and Port.
    @XmlElement(name = "Port", required = true)
    protected BigInteger port;

    /**
     * Gets the value of the host property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the value of the host property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHost(String value) {
        this.host = value;
    }
    
    public boolean isSetHost(){
    	return host != null;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPort(BigInteger value) {
        this.port = value;
    }
    
    public boolean isSetPort(){
    	return port != null;
    }

}

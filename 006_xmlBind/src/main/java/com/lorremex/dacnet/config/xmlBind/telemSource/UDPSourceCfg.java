package com.lorremex.dacnet.config.xmlBind.telemSource;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for udpSource complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="udpSource">
 *   &lt;complexContent>
 *     &lt;extension base="tcpSource">
 *       &lt;sequence>
 *         &lt;element name="CommandPort" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "udpSource", propOrder = {
    "commandPort"
})
public class UDPSourceCfg
    extends TCPSourceCfg implements Serializable {
	// This extends tcpSource, so in the XML the inherited Host and Port come first and CommandPort
	// follows. propOrder lists only the field declared here.
	private static final long serialVersionUID = 12343L;

    // The schema marks this as required, but the field is null if the element is absent. Like
    // Port, it is unbounded.
    @XmlElement(name = "CommandPort", required = true)
    protected BigInteger commandPort;

    /**
     * Gets the value of the commandPort property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCommandPort() {
        return commandPort;
    }

    /**
     * Sets the value of the commandPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCommandPort(BigInteger value) {
        this.commandPort = value;
    }
    
    public boolean isSetCommandPort(){
    	return commandPort != null;
    }

}

package com.lorremex.dacnet.config.xmlBind.telemSource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for telemetrySource complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="telemetrySource">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SerialSource" type="serialSource" minOccurs="0"/>
 *         &lt;element name="TCPSource" type="tcpSource" minOccurs="0"/>
 *         &lt;element name="UDPSource" type="udpSource" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "telemetrySource", propOrder = {
    "identifier",
    "serialSource",
    "tcpSource",
    "udpSource"
})
public class TelemetrySourceCfg implements Serializable {
	// Binding is by field, so the XML names come from the annotations and propOrder, not from
	// accessor names such as getTCPSource.
	private static final long serialVersionUID = 12343L;
    @XmlElement(name = "Identifier", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;
    // Each of the three sources is optional and independent of the others. Nothing here requires
    // exactly one of them, so a caller may find none, one or several set.
    @XmlElement(name = "SerialSource")
    protected SerialSourceCfg serialSource;
    // The field is named tcpSource while the accessors say TCPSource. propOrder must use the field
    // name.
    @XmlElement(name = "TCPSource")
    protected TCPSourceCfg tcpSource;
    // Declared as UDPSourceCfg, so UDPSource content binds Host, Port and CommandPort.
    @XmlElement(name = "UDPSource")
    protected UDPSourceCfg udpSource;

    /**
     * Gets the value of the identifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public boolean isSetIdentifier(){
    	return identifier != null;
    }
    
    /**
     * Gets the value of the serialSource property.
     * 
     * @return
     *     possible object is
     *     {@link SerialSourceCfg }
     *     
     */
    public SerialSourceCfg getSerialSource() {
        return serialSource;
    }

    /**
     * Sets the value of the serialSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link SerialSourceCfg }
     *     
     */
    public void setSerialSource(SerialSourceCfg value) {
        this.serialSource = value;
    }

    // False when the SerialSource element was absent. The same holds for the TCP and UDP checks
    // below.
    public boolean isSetSerialSource(){
    	return serialSource != null;
    }
    
    /**
     * Gets the value of the tcpSource property.
     * 
     * @return
     *     possible object is
     *     {@link TCPSourceCfg }
     *     
     */
    public TCPSourceCfg getTCPSource() {
        return tcpSource;
    }

    /**
     * Sets the value of the tcpSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link TCPSourceCfg }
     *     
     */
    public void setTCPSource(TCPSourceCfg value) {
        this.tcpSource = value;
    }
    
    public boolean isSetTCPSource(){
    	return tcpSource != null;
    }

    /**
     * Gets the value of the udpSource property.
     * 
     * @return
     *     possible object is
     *     {@link UDPSourceCfg }
     *     
     */
    public UDPSourceCfg getUDPSource() {
        return udpSource;
    }

    /**
     * Sets the value of the udpSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link UDPSourceCfg }
     *     
     */
    public void setUDPSource(UDPSourceCfg value) {
        this.udpSource = value;
    }
    
    public boolean isSetUDPSource(){
    	return udpSource != null;
    }

}

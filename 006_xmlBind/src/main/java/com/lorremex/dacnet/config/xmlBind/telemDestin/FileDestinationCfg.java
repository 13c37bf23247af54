package com.lorremex.dacnet.config.xmlBind.telemDestin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for fileDestination complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="fileDestination">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="BaseName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AppendMode" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="RelativePath" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AbsolutePath" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TimeStampedTelemetry" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileDestination", propOrder = {
    "identifier",
    "baseName",
    "appendMode",
    "relativePath",
    "absolutePath",
    "timeStampedTelemetry"
})
public class FileDestinationCfg 
implements Serializable{
	// Binding reads and writes the fields directly, so getter and isSet method names do not affect
	// the XML. Renaming a field also requires the same change in propOrder. Changing this
	// serialVersionUID makes previously serialized instances fail to deserialize.
	private static final long serialVersionUID = 12343L;

    // CollapsedStringAdapter trims the text and folds inner runs of whitespace on unmarshal, e.g.
    // "  log   1 " becomes "log 1". If the element is missing, the field stays null.
    @XmlElement(name = "Identifier", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;
    @XmlElement(name = "BaseName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String baseName;
    // A primitive has no unset state, so a missing AppendMode element leaves this false.
    @XmlElement(name = "AppendMode")
    protected boolean appendMode;
    // RelativePath and AbsolutePath are both optional. Nothing in this class requires either one
    // or stops both from being set.
    @XmlElement(name = "RelativePath")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String relativePath;
    @XmlElement(name = "AbsolutePath")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String absolutePath;
    // Like appendMode, this is false when the element is absent.
    @XmlElement(name = "TimeStampedTelemetry")
    protected boolean timeStampedTelemetry;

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
    
    // False when Identifier was absent from the XML or after setIdentifier(null).
    public boolean isSetIdentifier(){
    	return identifier != null;
    }

    /**
     * Gets the value of the baseName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Sets the value of the baseName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBaseName(String value) {
        this.baseName = value;
    }
    
    public boolean isSetBaseName(){
    	return baseName != null;
    }


    /**
     * Gets the value of the appendMode property.
     * 
     */
    public boolean isAppendMode() {
        return appendMode;
    }

    /**
     * Sets the value of the appendMode property.
     * 
     */
    public void setAppendMode(boolean value) {
        this.appendMode = value;
    }
    
    // Always true, because a boolean field cannot be unset. This cannot tell an absent element
    // from an explicit false.
    public boolean isSetAppendMode(){
    	return true;
    }

    /**
     * Gets the value of the relativePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Sets the value of the relativePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRelativePath(String value) {
        this.relativePath = value;
    }
    
    public boolean isSetRelativePath(){
    	return relativePath != null;
    }

    /**
     * Gets the value of the absolutePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Sets the value of the absolutePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAbsolutePath(String value) {
        this.absolutePath = value;
    }
    
    public boolean isSetAbsolutePath(){
    	return absolutePath != null;
    }

    /**
     * Gets the value of the timeStampedTelemetry property.
     * 
     */
    public boolean isTimeStampedTelemetry() {
        return timeStampedTelemetry;
    }

    /**
     * Sets the value of the timeStampedTelemetry property.
     * 
     */
    public void setTimeStampedTelemetry(boolean value) {
        this.timeStampedTelemetry = value;
    }
    
    // Always true, for the same reason as isSetAppendMode.
    public boolean isSetTimeStampedTelemetry(){
    	return true;
    }

}

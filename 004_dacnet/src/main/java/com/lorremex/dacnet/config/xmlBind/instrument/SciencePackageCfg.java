/*
 * Describes a whole science package for JAXB: operator and application details, a required
 * voltage, current and maximum current, optional vertical offsets and serial device settings, the
 * instruments it contains and any XInclude include elements, plus identifying attributes and a
 * required date. JAXB binds the fields directly. The three list properties are created on their
 * first get and count as set only when non-empty. Every other property counts as set when its
 * field is non-null. An instance is the value carried by an InstrumentPackage root element.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the order in which child elements are written, with Operator first and include
 * last, and each of its names must match a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sciencePackage", propOrder = { "operator", "applicationName", "applicationVersion", "voltage",
        "current", "currentMaximum", "verticalOffset", "serialDeviceSettings", "instrument", "include" })
public class SciencePackageCfg implements Serializable {
    // Keep this value unchanged while previously serialized instances must stay readable.
    private static final long serialVersionUID = 12343L;

    // Operator and the two application strings have no collapsing adapter, so their whitespace is
    // kept as read.
    @XmlElement(name = "Operator")
    protected String operator;

    @XmlElement(name = "ApplicationName")
    protected String applicationName;

    @XmlElement(name = "ApplicationVersion")
    protected String applicationVersion;

    // Required in the schema view only: an absent Voltage element still leaves this null after
    // unmarshalling without validation, and the same holds for Current and CurrentMaximum.
    @XmlElement(name = "Voltage", required = true)
    protected BigDecimal voltage;

    @XmlElement(name = "Current", required = true)
    protected BigDecimal current;

    @XmlElement(name = "CurrentMaximum", required = true)
    protected BigDecimal currentMaximum;

    // Repeated VerticalOffset children collect here in document order. There is no setter, so
    // edits go through the live list returned by getVerticalOffset.
    @XmlElement(name = "VerticalOffset")
    protected List<VerticalOffsetCfg> verticalOffset;

    @XmlElement(name = "SerialDeviceSettings")
    protected SerialDeviceSettings serialDeviceSettings;

    // Each Instrument child becomes an InstrumentCfg in document order, the same type that the
    // standalone Instrument root element carries.
    @XmlElement(name = "Instrument")
    protected List<InstrumentCfg> instrument;

    // No name is given, so the element name comes from the field: these are include elements in
    // the XInclude namespace, kept here as IncludeType objects.
    @XmlElement(namespace = "http://www.w3.org/2001/XInclude")
    protected List<IncludeType> include;

    // Maps to xml:base, with the anyURI value kept as an unchecked String.
    @XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
    @XmlSchemaType(name = "anyURI")
    protected String base;

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;

    // The description has no collapsing adapter, so inner spacing is kept.
    @XmlAttribute
    protected String description;

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String version;

    // Declared with the xs:date schema type, so the value is a calendar date rather than a
    // timestamp. Although it is required, an absent attribute still leaves it null without
    // validation.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String value) {
        this.operator = value;
    }

    public boolean isSetOperator() {
        return (this.operator != null);
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    public boolean isSetApplicationName() {
        return (this.applicationName != null);
    }

    public String getApplicationVersion() {
        return this.applicationVersion;
    }

    public void setApplicationVersion(String value) {
        this.applicationVersion = value;
    }

    public boolean isSetApplicationVersion() {
        return (this.applicationVersion != null);
    }

    public BigDecimal getVoltage() {
        return this.voltage;
    }

    public void setVoltage(BigDecimal value) {
        this.voltage = value;
    }

    public boolean isSetVoltage() {
        return (this.voltage != null);
    }

    public BigDecimal getCurrent() {
        return this.current;
    }

    public void setCurrent(BigDecimal value) {
        this.current = value;
    }

    public boolean isSetCurrent() {
        return (this.current != null);
    }

    public BigDecimal getCurrentMaximum() {
        return this.currentMaximum;
    }

    public void setCurrentMaximum(BigDecimal value) {
        this.currentMaximum = value;
    }

    public boolean isSetCurrentMaximum() {
        return (this.currentMaximum != null);
    }

    // Returns the live list and creates it when null. unsetVerticalOffset drops the list, so the
    // next call starts with an empty one.
    public List<VerticalOffsetCfg> getVerticalOffset() {
        if (this.verticalOffset == null) {
            this.verticalOffset = new ArrayList<>();
        }
        return this.verticalOffset;
    }

    // A list that was never created and an empty list both report as unset.
    public boolean isSetVerticalOffset() {
        return (this.verticalOffset != null && (!this.verticalOffset.isEmpty()));
    }

    public void unsetVerticalOffset() {
        this.verticalOffset = null;
    }

    public SerialDeviceSettings getSerialDeviceSettings() {
        return this.serialDeviceSettings;
    }

    public void setSerialDeviceSettings(SerialDeviceSettings value) {
        this.serialDeviceSettings = value;
    }

    public boolean isSetSerialDeviceSettings() {
        return (this.serialDeviceSettings != null);
    }

    // The returned list is the stored one, so adding an InstrumentCfg here changes what is
    // marshalled.
    public List<InstrumentCfg> getInstrument() {
        if (this.instrument == null) {
            this.instrument = new ArrayList<>();
        }
        return this.instrument;
    }

    public boolean isSetInstrument() {
        return (this.instrument != null && (!this.instrument.isEmpty()));
    }

    public void unsetInstrument() {
        this.instrument = null;
    }

    // Same lazy pattern: the first call creates the list, and later calls return that same list
    // until unsetInclude drops it.
    public List<IncludeType> getInclude() {
        if (this.include == null) {
            this.include = new ArrayList<>();
        }
        return this.include;
    }

    public boolean isSetInclude() {
        return (this.include != null && (!this.include.isEmpty()));
    }

    // After this call, a list obtained earlier no longer belongs to this object.
    public void unsetInclude() {
        this.include = null;
    }

    public String getBase() {
        return this.base;
    }

    public void setBase(String value) {
        this.base = value;
    }

    public boolean isSetBase() {
        return (this.base != null);
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public boolean isSetIdentifier() {
        return (this.identifier != null);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type != null);
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return (this.description != null);
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public boolean isSetVersion() {
        return (this.version != null);
    }

    public XMLGregorianCalendar getDate() {
        return this.date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public boolean isSetDate() {
        return (this.date != null);
    }
}

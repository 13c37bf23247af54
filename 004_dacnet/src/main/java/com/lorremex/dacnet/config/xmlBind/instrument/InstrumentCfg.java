/*
 * Holds one instrument's configuration as JAXB binds it to and from XML: child elements for a
 * telemetry header, a power-up time, a control interface and an ordered mix of frame definitions,
 * plus attributes for identity, version and descriptive text. JAXB reads and writes the fields
 * directly, so the accessors serve application code only. Each reference-typed property has an
 * isSet check that is true when its field is non-null. The frame list is created on its first get,
 * and its check also needs at least one entry.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means JAXB sets these fields itself during unmarshalling, so the setters and the
 * lazy list creation in the getter do not run then. propOrder fixes the order in which the four
 * child elements are written, and each of its entries must match a field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instrumentType", propOrder = { "telemetryHeader", "powerUpTime", "instrumentControlInterface",
        "fixedFrameOrVarAsciiFrameOrVarBinaryFrame" })
public class InstrumentCfg implements Serializable {
    // Changing this value makes instances serialized before the change fail to deserialize.
    private static final long serialVersionUID = 12343L;

    // The collapsing adapter trims the text and folds each inner whitespace run to one space when
    // reading, so "  AB   12 " arrives as "AB 12".
    @XmlElement(name = "TelemetryHeader")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String telemetryHeader;

    // Required only in the schema view: unmarshalling without schema validation leaves this null
    // when the element is absent. BigInteger itself accepts negative values despite the
    // nonNegativeInteger schema type.
    @XmlElement(name = "PowerUpTime", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger powerUpTime;

    @XmlElement(name = "InstrumentControlInterface")
    protected ControlInterface instrumentControlInterface;

    // Each child element name picks the subclass created on reading, and each object's class picks
    // the element name on writing. A FixedFrame child becomes a FixedFrame entry, and the list
    // keeps the document order of mixed frames.
    @XmlElements({ @XmlElement(name = "VarAsciiFrame", type = VarAsciiFrame.class),
            @XmlElement(name = "FixedFrame", type = FixedFrame.class),
            @XmlElement(name = "VarBinaryFrame", type = VarBinaryFrame.class) })
    protected List<BaseFrame> fixedFrameOrVarAsciiFrameOrVarBinaryFrame;

    // Required attributes are not enforced when unmarshalling without validation, so getVersion,
    // getIdentifier and getType can still return null.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String version;

    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String serialNumber;

    // A primitive boolean, so a missing attribute leaves it false rather than null.
    @XmlAttribute(required = true)
    protected boolean immersed;

    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String manufacturer;

    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String model;

    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String swVersion;

    // Bound to the xml:base attribute of the standard XML namespace, with the anyURI value kept as
    // an unchecked String.
    @XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
    @XmlSchemaType(name = "anyURI")
    protected String base;

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String identifier;

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;

    // Unlike the other string attributes it has no collapsing adapter, so whitespace in the
    // description is kept as written.
    @XmlAttribute
    protected String description;

    public String getTelemetryHeader() {
        return this.telemetryHeader;
    }

    public void setTelemetryHeader(String value) {
        this.telemetryHeader = value;
    }

    public boolean isSetTelemetryHeader() {
        return (this.telemetryHeader != null);
    }

    public BigInteger getPowerUpTime() {
        return this.powerUpTime;
    }

    public void setPowerUpTime(BigInteger value) {
        this.powerUpTime = value;
    }

    public boolean isSetPowerUpTime() {
        return (this.powerUpTime != null);
    }

    public ControlInterface getInstrumentControlInterface() {
        return this.instrumentControlInterface;
    }

    public void setInstrumentControlInterface(ControlInterface value) {
        this.instrumentControlInterface = value;
    }

    public boolean isSetInstrumentControlInterface() {
        return (this.instrumentControlInterface != null);
    }

    // Returns the live list and creates an empty one on the first call. There is no setter, so
    // callers add or remove frames through this reference.
    public List<BaseFrame> getFixedFrameOrVarAsciiFrameOrVarBinaryFrame() {
        if (this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame == null) {
            this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame = new ArrayList<>();
        }
        return this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame;
    }

    // False both for a list that was never created and for an empty one, so calling the getter
    // alone does not make the property count as set.
    public boolean isSetFixedFrameOrVarAsciiFrameOrVarBinaryFrame() {
        return (this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame != null
                && (!this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame.isEmpty()));
    }

    // Drops the list reference, so a later getter call starts a fresh empty list and any list a
    // caller still holds is detached from this object.
    public void unsetFixedFrameOrVarAsciiFrameOrVarBinaryFrame() {
        this.fixedFrameOrVarAsciiFrameOrVarBinaryFrame = null;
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

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    public boolean isSetSerialNumber() {
        return (this.serialNumber != null);
    }

    public boolean isImmersed() {
        return this.immersed;
    }

    public void setImmersed(boolean value) {
        this.immersed = value;
    }

    // Always true because the primitive field cannot be absent, whatever value it holds.
    public boolean isSetImmersed() {
        return true;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String value) {
        this.manufacturer = value;
    }

    public boolean isSetManufacturer() {
        return (this.manufacturer != null);
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public boolean isSetModel() {
        return (this.model != null);
    }

    public String getSwVersion() {
        return this.swVersion;
    }

    public void setSwVersion(String value) {
        this.swVersion = value;
    }

    public boolean isSetSwVersion() {
        return (this.swVersion != null);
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
}

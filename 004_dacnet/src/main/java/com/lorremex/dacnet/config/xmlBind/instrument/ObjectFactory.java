/*
 * Registry that JAXB consults to build this package's binding classes: a no-argument factory
 * method for each bound type, plus element declarations that pair a qualified element name with a
 * value type. The declared global elements are the InstrumentPackage and Instrument roots and the
 * XInclude include and fallback elements. Each element method wraps the given value under its
 * fixed name. Passing null as the wrapper's scope marks the element as global rather than local to
 * one parent type.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB finds this factory through the annotation when the package or class is handed to a
 * JAXBContext, and uses its methods to create instances and resolve element names.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Qualified names for the wrapped global elements. include and fallback belong to the XInclude
     * namespace, while the Instrument element belongs to the package's own namespace.
     */
    private static final QName _Include_QNAME = new QName("http://www.w3.org/2001/XInclude", "include");
    private static final QName _Fallback_QNAME = new QName("http://www.w3.org/2001/XInclude", "fallback");
    private static final QName _Instrument_QNAME = new QName("http://www.lorremex.com/instrument", "Instrument");

    /**
     * Each plain create method returns a new instance on every call, so no object is shared
     * between callers.
     */
    public Fit createFit() {
        return new Fit();
    }

    public BaseFixedFrame createBaseFixedFrame() {
        return new BaseFixedFrame();
    }

    public SensorGroupOffset createSensorGroupOffset() {
        return new SensorGroupOffset();
    }

    public FixedFrame createFixedFrame() {
        return new FixedFrame();
    }

    public SensorVariableType createSensorVariableType() {
        return new SensorVariableType();
    }

    public InstrumentCfg createInstrumentCfg() {
        return new InstrumentCfg();
    }

    public VarAsciiSensorField createVarAsciiSensorField() {
        return new VarAsciiSensorField();
    }

    public BaseVariableType createBaseVariableType() {
        return new BaseVariableType();
    }

    public AsciiData createAsciiData() {
        return new AsciiData();
    }

    public Range createRange() {
        return new Range();
    }

    public FixedSensorGroupCfg createFixedSensorGroupCfg() {
        return new FixedSensorGroupCfg();
    }

    public ConstantVariableType createConstantVariableType() {
        return new ConstantVariableType();
    }

    public ControlInterface createControlInterface() {
        return new ControlInterface();
    }

    public VirtualSensorGroupCfg createVirtualSensorGroupCfg() {
        return new VirtualSensorGroupCfg();
    }

    public VarBinaryFrame createVarBinaryFrame() {
        return new VarBinaryFrame();
    }

    public VerticalOffsetCfg createVerticalOffsetCfg() {
        return new VerticalOffsetCfg();
    }

    public FixedSensorField createFixedSensorField() {
        return new FixedSensorField();
    }

    public CoefficientType createCoefficientType() {
        return new CoefficientType();
    }

    public IncludeType createIncludeType() {
        return new IncludeType();
    }

    public FallbackType createFallbackType() {
        return new FallbackType();
    }

    public SensorOffset createSensorOffset() {
        return new SensorOffset();
    }

    public VirtualSensorField createVirtualSensorField() {
        return new VirtualSensorField();
    }

    public ArraySensorField createArraySensorField() {
        return new ArraySensorField();
    }

    public HeaderType createHeaderType() {
        return new HeaderType();
    }

    public DerivationType createDerivationType() {
        return new DerivationType();
    }

    public SciencePackageCfg createSciencePackageCfg() {
        return new SciencePackageCfg();
    }

    public VirtualGroupListType createVirtualGroupListType() {
        return new VirtualGroupListType();
    }

    public VarAsciiSensorGroupCfg createVarAsciiSensorGroupCfg() {
        return new VarAsciiSensorGroupCfg();
    }

    public AsciiTimeStampField createAsciiTimeStampField() {
        return new AsciiTimeStampField();
    }

    public SerialDeviceSettings createSerialDeviceSettings() {
        return new SerialDeviceSettings();
    }

    public VariableSetType createVariableSetType() {
        return new VariableSetType();
    }

    public EndPoint createEndPoint() {
        return new EndPoint();
    }

    public BinaryIntegerData createBinaryIntegerData() {
        return new BinaryIntegerData();
    }

    public ArraySensorGroupCfg createArraySensorGroupCfg() {
        return new ArraySensorGroupCfg();
    }

    public CoefficientSetType createCoefficientSetType() {
        return new CoefficientSetType();
    }

    public SensorCoefficientType createSensorCoefficientType() {
        return new SensorCoefficientType();
    }

    public BaseAsciiFrame createBaseAsciiFrame() {
        return new BaseAsciiFrame();
    }

    public VarAsciiFrame createVarAsciiFrame() {
        return new VarAsciiFrame();
    }

    public BinaryTimeStampField createBinaryTimeStampField() {
        return new BinaryTimeStampField();
    }

    /**
     * Returns the dedicated subclass, which supplies the same InstrumentPackage name through its
     * own constant, instead of a generic JAXBElement.
     */
    @XmlElementDecl(namespace = "http://www.lorremex.com/instrument", name = "InstrumentPackage")
    public InstrumentPackageCfg createInstrumentPackageCfg(SciencePackageCfg value) {
        return new InstrumentPackageCfg(value);
    }

    /**
     * Lets an XInclude include element be read as a JAXBElement whose value is an IncludeType.
     * JAXB maps the element's content through the declared value class.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XInclude", name = "include")
    public JAXBElement<IncludeType> createInclude(IncludeType value) {
        return new JAXBElement<>(_Include_QNAME, IncludeType.class, null, value);
    }

    /**
     * Follows the same pattern for the XInclude fallback element, with a FallbackType value.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XInclude", name = "fallback")
    public JAXBElement<FallbackType> createFallback(FallbackType value) {
        return new JAXBElement<>(_Fallback_QNAME, FallbackType.class, null, value);
    }

    /**
     * Makes a lone Instrument element usable as a document root with an InstrumentCfg value. The
     * same type also appears nested in a science package's Instrument list.
     */
    @XmlElementDecl(namespace = "http://www.lorremex.com/instrument", name = "Instrument")
    public JAXBElement<InstrumentCfg> createInstrument(InstrumentCfg value) {
        return new JAXBElement<>(_Instrument_QNAME, InstrumentCfg.class, null, value);
    }
}

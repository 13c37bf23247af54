package com.lorremex.dacnet.config.xmlBind.telemSource;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.lorremex.dacnet.config.xmlBind.telemSource package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.lorremex.dacnet.config.xmlBind.telemSource
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TCPSourceCfg }
     * 
     */
    public TCPSourceCfg createTCPSourceCfg() {
        // A JAXBContext built from this package name finds the bound classes through this
        // registry, so each new type in the package needs a create method here. Every instance
        // returned has all of its fields null, and UDPSourceCfg also starts with Host and Port
        // null.
        return new TCPSourceCfg();
    }

    /**
     * Create an instance of {@link TelemetrySourceCfg }
     * 
     */
    public TelemetrySourceCfg createTelemetrySourceCfg() {
        return new TelemetrySourceCfg();
    }

    /**
     * Create an instance of {@link SerialSourceCfg }
     * 
     */
    public SerialSourceCfg createSerialSourceCfg() {
        return new SerialSourceCfg();
    }

    /**
     * Create an instance of {@link UDPSourceCfg }
     * 
     */
    public UDPSourceCfg createUDPSourceCfg() {
        return new UDPSourceCfg();
    }

}

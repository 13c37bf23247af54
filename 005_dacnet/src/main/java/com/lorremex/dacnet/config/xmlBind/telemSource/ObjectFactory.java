package com.lorremex.dacnet.config.xmlBind.telemSource;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the telemSource package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: telemSource
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TelemetrySourceCfg }
     * 
     */
    public TelemetrySourceCfg createTelemetrySourceCfg() {
        // Each call returns a new, empty instance whose fields keep their defaults until
        // unmarshalling or setters fill them.
        return new TelemetrySourceCfg();
    }

    /**
     * Create an instance of {@link TCPSourceCfg }
     * 
     */
    public TCPSourceCfg createTCPSourceCfg() {
        // The TCP, serial and UDP factories follow the same pattern, one fresh object per call
        // with nothing shared between calls.
        return new TCPSourceCfg();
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

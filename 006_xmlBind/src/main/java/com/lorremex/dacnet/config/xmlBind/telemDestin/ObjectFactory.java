package com.lorremex.dacnet.config.xmlBind.telemDestin;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.lorremex.dacnet.config.xmlBind.telemDestin package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.lorremex.dacnet.config.xmlBind.telemDestin
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TCPDestinationCfg }
     * 
     */
    public TCPDestinationCfg createTCPDestinationCfg() {
        // A JAXBContext built from this package name finds the bound classes through this
        // registry, so a new type in the package needs a create method here. Each call returns a
        // fresh instance with every field unset.
        return new TCPDestinationCfg();
    }

    /**
     * Create an instance of {@link FileDestinationCfg }
     * 
     */
    public FileDestinationCfg createFileDestinationCfg() {
        return new FileDestinationCfg();
    }

}

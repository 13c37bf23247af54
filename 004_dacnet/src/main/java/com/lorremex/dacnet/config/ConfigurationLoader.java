package com.lorremex.dacnet.config;

import com.lorremex.dacnet.util.DacnetException;

import java.io.File;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * The abstract class and interface for all classes which require functionality
 * of loading XML data into java objects.
 * 
 * The Java XML Binding module can be used to map XML data to the corresponding
 * java object hierarchy with the classes generated with the Java specification
 * JSR 222: Java Architecture for XML Binding module. Much of the JAXB
 * marshalling/unmarshalling already automated. This class will make it simpler
 * for configuration IO classes to implement the minimum amount of required
 * error handling.
 * 
 * 
 */
public abstract class ConfigurationLoader {

	// The name of the JAXB generated classes package.
	private static final String JAXB_PKG = "com.lorremex.dacnet.config.xmlBind";
	// The path for the schema packages.
	private static final String SCHEMA_PKG = "/com/lorremex/dacnet/schema/";
	// The unmarshaller for converting XML data to java objects.
	private Unmarshaller unmarshaller;
	// The marshaller for converting java objects to XML data.
	private Marshaller marshaller;

	/**
	 * Constructor for the ConfigurationLoader class, will initialize the JAXB
	 * context for the package. The schema files are located in
	 * /com/lorremex/dacnet/schema/, and the jaxb java objects are located at
	 * /com/lorremex/dacnet/config/xmlBind/ in any of the configuration
	 * description packages.
	 * 
	 * @param schemaPackage
	 *            The schema package for this current configuration description
	 *            type.
	 * @param schemaFName
	 *            The schema file name for this current configuration
	 *            description type.
	 * @throws DacnetException
	 */
	protected ConfigurationLoader(String schemaPackage, String schemaFName)
			throws DacnetException {

		// Get the schema and get instances of marshaller and unmarshaller.
		SchemaFactory schemaFactory = SchemaFactory
				.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		// Resolved on the classpath from the absolute SCHEMA_PKG path, and getResource returns
		// null when the file is not there.
		URL schemaURL = getClass().getResource(SCHEMA_PKG + schemaFName);
		Schema schema;

		try {
			// Building the schema here makes a malformed or missing schema fail in the constructor
			// instead of on the first read.
			schema = schemaFactory.newSchema(schemaURL);
		} catch (SAXException saxEx) {
			throw new DacnetException("Failed to initialize schema.", saxEx);
		}

		try {
			JAXBContext jaxbCon;

			// The context path is JAXB_PKG plus schemaPackage. For example "instrument" gives
			// com.lorremex.dacnet.config.xmlBind.instrument, which must hold the generated
			// ObjectFactory or a jaxb.index.
			jaxbCon = JAXBContext.newInstance(JAXB_PKG + "." + schemaPackage);
			this.marshaller = jaxbCon.createMarshaller();
			// Written files come out indented and line-broken.
			this.marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);

			this.unmarshaller = jaxbCon.createUnmarshaller();
			// The schema is set only on the unmarshaller, so reads are validated against the XSD
			// but writes are not.
			this.unmarshaller.setSchema(schema);

		} catch (JAXBException jaxbEx) {
			// A failure from either the context or the marshaller setup surfaces as this single
			// exception.
			throw new DacnetException("Failed to initialize JAXB context.",
					jaxbEx);
		}

	}

	/**
	 * Protected getter that will allow for subclasses to access the
	 * marshaller for converting java objects to XML.
	 * 
	 * @return A marshaller
	 */
	protected Marshaller getMarshaller() {
		// The same instance is returned on every call, and JAXB marshallers are not thread-safe,
		// so concurrent writes need external locking.
		return marshaller;
	}

	/**
	 * Protected getter that will allow for subclasses to access the
	 * unmarshaller for converting XML to java objects.
	 * 
	 * @return An unmarshaller
	 */
	protected Unmarshaller getUnmarshaller() {
		return unmarshaller;
	}

	/**
	 * Read a configuration file to load its contents.
	 * 
	 * @param source
	 *            The configuration file to read.
	 * @throws DacnetException
	 */
	public abstract void readConfiguration(File source) throws DacnetException;

	/**
	 * Write the current configuration to a file. The current configuration
	 * refers to the current data held by this object. It does not refer to a
	 * configuration file that was read by this object.
	 * 
	 * @param outputFN
	 *            The path to desired output file.
	 * @throws DacnetException 
	 */
	public abstract void writeConfiguration(String outputFN) throws DacnetException;

	/**
	 * Write the current configuration to a file. The current configuration
	 * refers to the current data held by this object. It does not refer to a
	 * configuration file that was read by this object.
	 * @throws DacnetException 
	 */
	public abstract void writeConfiguration() throws DacnetException;
}

package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.ConfigEventHandler;
import com.lorremex.dacnet.config.ConfigurationLoader;
import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentCfg;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class defining the instrument configuration loader object.
 *
 */
public class InstrumentConfigurationLoader extends ConfigurationLoader {

	//The package name of the instrument Java Architecture for XML (JAXB) binding
	private static final String PKG_NAME = "instrument";

	//The name of the XML validation schema file
	private static final String SCHEMA_FILE_NAME = "instrument.xsd";

	//The event handler for JAXB events
	private ConfigEventHandler eventHandler = new ConfigEventHandler();

	//The instrument configuration object
	private InstrumentCfg instrumentCfg;

	/**
	 * This method creates the instrument configuration loader object
	 *
	 * @throws DacnetException
	 */
	public InstrumentConfigurationLoader() throws DacnetException {

		// These values select the JAXB package and the schema used to validate the file.
		super(PKG_NAME, SCHEMA_FILE_NAME);
	}

	/**
	 * This method gets the instrument configuration object
	 *
	 * @return The instrument configuration object
	 */
	public InstrumentCfg getInstrument() {

		// This is null until readConfiguration succeeds, and createInstrument passes it as is.
		return this.instrumentCfg;
	}

	/**
	 * This method reads in the instrument configuration
	 * XML file.
	 *
	 * @param instrumentPath The full path of the instrument configuration
	 * XML file
	 *
	 * @throws DacnetException
	 */
	public void readConfiguration(File instrumentPath) throws DacnetException {

		FileInputStream stream;

		try {
			// An open failure is rethrown with the file path included.
			stream = new FileInputStream(instrumentPath);
		}
		catch (IOException ioEx) {
			throw new DacnetException("File open for read error. File " +
					  instrumentPath + ".", ioEx);
		}

		Unmarshaller unmarsh = getUnmarshaller();

		try {
			// The handler must be set before unmarshalling so that schema and parse errors are
			// recorded for the check below.
			unmarsh.setEventHandler(this.eventHandler);
		}
		catch (JAXBException jaxbEx) {
			closeStream(stream);
			throw new DacnetException("Failed to set station JAXB event handler.", jaxbEx);
		}

		// Unmarshal failures not recorded by the event handler are rethrown here; recorded
		// ones are reported through the event handler checked below
		try {
			JAXBElement element = (JAXBElement) unmarsh.unmarshal(stream);
			instrumentCfg = (InstrumentCfg) element.getValue();
		}
		catch (JAXBException jaxbEx) {
			if (!eventHandler.getErrorCaught()) {
				throw new DacnetException("Unmarshal error. File " + instrumentPath + ".", jaxbEx);
			}
		}
		finally {
			closeStream(stream);
		}

		// A recorded error is logged and then rethrown together with the handler's message.
		if (eventHandler.getErrorCaught()) {

			EventLog.instance().error(LogMessage.M6002, "InstrConfig", instrumentPath);
			String excMsg = "JAXB handler error caught for " + instrumentPath + " " +
			                 eventHandler.getErrorMsg();
			throw new DacnetException(excMsg);
		}
	}

	/**
	 * This method writes the configuration object out as an XML file.
	 * not implemented
	 */
	public void writeConfiguration() {
	}

	/**
	 * This method writes the configuration object out as an XML file.
	 * not implemented
	 *
	 * @param configFilePath The full path of the file to write
	 */
	public void writeConfiguration(String configFilePath) {
	}

	/**
	 * This method creates the instrument object
	 *
	 * @return The instrument object
	 *
	 * @throws DacnetException
	 */
	public Instrument createInstrument() throws DacnetException {

		//Create the instrument object
		Instrument instrument = InstrumentHandler.createInstrument(this.instrumentCfg);

		return instrument;
	}

	/**
	 * This method closes the given input stream, ignoring close errors.
	 *
	 * @param stream The stream to close
	 */
	private static void closeStream(FileInputStream stream) {
		try {
			stream.close();
		}
		catch (IOException ioEx) {
			// The configuration has already been read; a close error is not significant.
		}
	}
}

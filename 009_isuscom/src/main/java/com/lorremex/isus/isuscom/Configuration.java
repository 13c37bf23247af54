package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentConfigurationLoader;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.command.ConfigPortCommand;
import com.lorremex.isus.isuscom.config.ExternalAnalogPort;
import com.lorremex.isus.isuscom.config.ExternalPort;
import com.lorremex.isus.isuscom.config.ExternalSerialPort;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used as a container for the configuration related commands
 * and data. It acquires several ArrayLists of the external analog and
 * serial ports to store the related data. It also contains method to retrieve,
 * update, and clear the data related to the external ports. Finally, it also
 * contains the necessary code to create a new instrument object.
 */
public class Configuration {

    private static String STATE_ENABLED = "ENABLED";
    private static String YES = "Y";
    private static String NO = "N";
    private static String EMPTY_STRING = "";
    /**
     * These counts set both list sizes and the numbering. Analog numbers start right after the
     * last serial number, so changing the serial count shifts every analog port number.
     */
    private static int EXTERNAL_SERIAL_PORTS_NUM = 4;
    private static int EXTERNAL_ANALOG_PORTS_NUM = 2;
    private CommandInvoker invoker;
    private ArrayList<ExternalSerialPort> externalSerialPorts;
    private ArrayList<ExternalAnalogPort> externalAnalogPorts;
    /**
     * The loader is static but only assigned in this constructor, so createInstrument needs at
     * least one Configuration to have been built first. Each new Configuration replaces the loader
     * shared by all instances. If the loader's constructor throws, the assignment never happens
     * and any earlier loader stays in place.
     */
    private static InstrumentConfigurationLoader loader;
    /**
     * One parser is shared by all Configuration objects. It is used here only to turn reply text
     * into int and boolean values.
     */
    private static ResponseParser parser = new ISUSResponseParser();
    
    /**
     * This constructor is used to construct the object and initializes the
     * invoker, external ports, and loader.
     * 
     * @param invoker which is used to execute the commands from this class
     * @throws ISUSComException when there is a problem in creating the loader
     */
    public Configuration(CommandInvoker invoker) throws ISUSComException {
        // Every retrieve and update sends its command through this invoker.
        this.invoker = invoker;
        externalSerialPorts = new ArrayList<>();
        externalAnalogPorts = new ArrayList<>();
        
        try {
            loader = new InstrumentConfigurationLoader();
        } catch (DacnetException dacEx) {
            throw new ISUSComException(LogMessage.M6602, dacEx);
        }
    }
    
    /**
     * This method is used to retrieve the list of serial ports.
     * 
     * @return serial ports list
     */
    public ArrayList<ExternalSerialPort> getExternalSerialPorts() {
        // This returns the live list, not a copy. Callers see the ports that initExternalPorts
        // puts in, and any change they make goes straight into this object.
        return externalSerialPorts;
    }

    /**
     * This method is used to retrieve the list of analog ports.
     * 
     * @return analog ports list
     */
    public ArrayList<ExternalAnalogPort> getExternalAnalogPorts() {
        return externalAnalogPorts;
    }

    /**
     * Creates an Instrument object and returns it. Note that for this method
     * the DacNet InstrumentConfigurationLoader is used, reading the
     * configuration from the given file.
     * 
     * @param   instrFilePath : string containing the absolute path of the file
     * @return  Instrument : instrument object to use
     * @throws  ISUSComException : when there is problem creating the instrument
     */
    public static Instrument createInstrument(String instrFilePath) throws
            ISUSComException {
        EventLog.instance().trace("Entering method createInstrument",
                "ISUSComLib");
        
        try {
        	// java.io.File resolves a relative path against the process working directory, which
        	// is why the Javadoc asks for an absolute path.
        	File file = new File(instrFilePath);
            // readConfiguration must run before createInstrument on the same loader, because the
            // instrument is built from whatever configuration was read last. Nothing else should
            // use the shared loader between these two calls.
            loader.readConfiguration(file);
            Instrument instrument = loader.createInstrument();
            return instrument;
            
        }  catch (DacnetException dacEx) {
            throw new ISUSComException(LogMessage.M6609, dacEx);
        }
    }
    
    /**
     * This method is used to initialize the container of the external ports in
     * the application. It creates the external serial ports and adds them to the
     * list then does the same for the external analog ports.
     */
    public void initExternalPorts() {
        EventLog.instance().trace("Entering method initExternalPorts",
                "ISUSComLib");
        // Clearing first means repeated calls leave exactly four serial entries instead of
        // appending duplicates. It also discards the old port objects and any settings they held.
        externalSerialPorts.clear();
        
        /* First Populate the external serial ports */
        for (int i = 0; i < EXTERNAL_SERIAL_PORTS_NUM; i++) {
            // Port numbers are 1-based, so the serial ports get 1 to 4.
            int portNum = i + 1;
            ExternalSerialPort serialPort = new ExternalSerialPort(portNum,
                    false);
            this.externalSerialPorts.add(serialPort);
        }
        
        // Cleared for the same reason as the serial list, leaving exactly two analog entries after
        // each call.
        externalAnalogPorts.clear();
        
        /* Then populate the external analog ports, numbered after the serial ones */
        for (int i = 0; i < EXTERNAL_ANALOG_PORTS_NUM; i++) {
            // Analog ports are numbered after the serial ones so the two lists never share a
            // number. With 4 serial ports, i = 0 gives 0 + 4 + 1 = 5 and i = 1 gives 6.
            int portNum = i + EXTERNAL_SERIAL_PORTS_NUM + 1;
            ExternalAnalogPort analogPort = new ExternalAnalogPort(portNum,
                    false);
            this.externalAnalogPorts.add(analogPort);
        }
    }
    
    /**
     * This method retrieves the data for the ar/xrs.enable command from
     * the instrument into the external port.
     * 
     * @param externalPort which contains information for the xrs.enable command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortState(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveExternalPortState",
                "ISUSComLib");
        // The port number alone picks which external port the command addresses. It must match the
        // numbering from initExternalPorts: 1 to 4 for serial, 5 and 6 for analog.
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetState);

        Response response = invoker.execute(portCommand);
        // checkForError runs before the value is read. An error reply is therefore raised as an
        // exception rather than parsed as a setting, and the same order holds in every retrieve
        // method.
        response.checkForError();

        // Any reply other than ENABLED, ignoring case, counts as disabled. This line is only
        // reached after checkForError has passed.
        boolean enabled = response.getValue()
                .equalsIgnoreCase(STATE_ENABLED);
        externalPort.setEnable(enabled);
    }
    
    /**
     * This method updates the value of the ar/xrs.enable command
     * with the corresponding value of the external port.
     * 
     * @param externalPort which contains information for the xrs.enable command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortState(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method updateExternalPortState",
                "ISUSComLib");
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand;

        if (externalPort.getEnable()) {
            // Concatenating with the empty string turns the enum constant into its string form,
            // and that text is what gets sent. Retrieve recognises only STATE_ENABLED, so for a
            // round trip to keep the port enabled the two must spell the same word, apart from
            // case.
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetState,
                    EMPTY_STRING + ConfigPortCommand.State.ENABLED);
        } else {
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetState,
                    EMPTY_STRING + ConfigPortCommand.State.DISABLED);
        }
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the number of samples being averaged from the
     * ar.samples command into the external analog port.
     * 
     * @param analogPort which contains info for the ar.samples command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortSampling(ExternalAnalogPort analogPort)
    throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveExternalPortSampling",
                "ISUSComLib");
        int port = analogPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetSampling);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        
        // The reply is converted to a whole number of samples. Update sends it back as decimal
        // text, so 16 goes out as "16".
        int samples = parser.convertToInteger(response.getValue());
        analogPort.setAveragedSamples(samples);
    }
    
    /**
     * This method modifies the number of analog samples to average using
     * the ar.samples command.
     * 
     * @param analogPort : which contains info for the ar.samples command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortSampling(ExternalAnalogPort analogPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method updateExternalPortSampling",
                "ISUSComLib");
        int port = analogPort.getNumber();
        // Adding the int to the empty string turns it into decimal text for the command argument.
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetSampling,
                EMPTY_STRING + analogPort.getAveragedSamples());

        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the value of the ar/xrs.baud command from
     * the instrument into the external port.
     * 
     * @param serialPort which contains info for the ar/xrs.baud command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortBaud(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetBaud);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        // The baud rate is held as an int. updateExternalPortBaud sends it back as decimal text,
        // so 9600 goes out as "9600".
        int baudRate = parser.convertToInteger(response.getValue());
        serialPort.setBaudRate(baudRate);
    }
    
    /**
     * This method modifies the value of the ar/xrs.baud command with
     * the corresponding value of the external port.
     * 
     * @param serialPort which contains info for the ar/xrs.baud command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortBaud(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetBaud,
                EMPTY_STRING + serialPort.getBaudRate());

        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the value of the ar/xrs.parity command from the
     * instrument into the external serial port.
     * 
     * @param serialPort contains information for the ar/xrs.parity commands
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortParity(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetParity);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        serialPort.setParity(response.getValue());
    }
    
    /**
     * This method modifies the value of the ar/xrs.parity command with the
     * corresponding value of the external serial port.
     * 
     * @param serialPort contains information for the ar/xrs.parity commands
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortParity(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetParity,
                EMPTY_STRING + serialPort.getParity().charAt(0));

        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the value of the ar/xrs.dbits command from the
     * instrument into the external serial port.
     * 
     * @param serialPort for the ar/xrs.dbits command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortDataBits(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetDBits);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        // Data bits are held as an int and sent back as decimal text, so 8 goes out as "8".
        int dataBits = parser.convertToInteger(response.getValue());
        serialPort.setDataBits(dataBits);
    }
    
    /**
     * This method modifies the value of the ar/xrs.dbits commands with the
     * corresponding value of the external serial port.
     * 
     * @param serialPort for the ar/xrs.dbits command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortDataBits(ExternalSerialPort serialPort) throws
           CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetDBits,
                EMPTY_STRING + serialPort.getDataBits());
        
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the ar/xrs.frmsync command input from the instrument
     * into the serial port.
     * 
     * @param serialPort to store the ar/xrs.frmsync command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortFrameSync(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetFrmSync);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        serialPort.setFrameSync(response.getValue());
    }
    
    /**
     * This method modifies the value of the ar/xrs.frmsync command
     * with the corresponding value of the external serial port's frame sync.
     * 
     * @param serialPort to modify the value for the ar/xrs.frmsync command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortFrameSync(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        // Frame sync is passed exactly as stored, with no conversion, unlike the numeric settings.
        // After a clear it is the empty string.
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetFrmSync,
                serialPort.getFrameSync());
        
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the value of the ar/xrs.frmlen command from the
     * instrument into the external serial port.
     * 
     * @param serialPort for storing the ar/xrs.frmlen command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortFrameLength(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetFrmLen);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        
        // Frame length is held as an int. After clearExternalSerialPort it is 0, and an update
        // would send that as "0".
        int length = parser.convertToInteger(response.getValue());
        serialPort.setFrameLength(length);
    }
    
    /**
     * This method modifies the value of the ar/xrs.frmlen command with the
     * corresponding value of the external serial port frame length.
     * 
     * @param serialPort for storing the ar/xrs.frmlen command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortFrameLength(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetFrmLen,
                EMPTY_STRING + serialPort.getFrameLength());

        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the value of the ar/xrs.termlf command from
     * the instrument into the external serial port.
     * 
     * @param serialPort for the ar/xrs.termlf command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortTermLF(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetTermLF);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        boolean termLF = parser.convertToBoolean(response.getValue());
        serialPort.setFrameTermLF(termLF);
    }
    
    /**
     * This method modifies the value of the ar/xrs.termlf command with the
     * corresponding value of the external serial port.
     * 
     * @param serialPort for the ar/xrs.termlf command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortTermLF(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand;

        if (serialPort.getFrameTermLF()) {
            // This flag is sent as Y or N. retrieveExternalPortTermLF reads it back through the
            // parser's boolean conversion.
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetTermLF,
                    YES);
        } else {
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetTermLF,
                    NO);
        }
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the ar/xrs.startup command from the instrument
     * into the external serial port.
     * 
     * @param serialPort for the ar/xrs.startup command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortStartup(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetStartup);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        serialPort.setStartupCommand(response.getValue());
    }
    
    /**
     * This method modifies the value of the ar/xrs.startup command with the
     * corresponding value of the external serial port.
     * 
     * @param serialPort for the ar/xrs.startup command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortStartup(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        // The startup command text is passed through unchanged; clearExternalSerialPort leaves it
        // empty.
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetStartup,
                serialPort.getStartupCommand());
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the ar/xrs.shutdown command from the instrument
     * into the external serial port.
     * 
     * @param serialPort for storing the ar/xrs.shutdown command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortShutdown(ExternalSerialPort serialPort)
    throws CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetShutdown);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        serialPort.setShutdownCommand(response.getValue());
    }
    
    /**
     * This method modifies the value of the ar/xrs.shutdown command with the
     * corresponding value of the external serial port.
     * 
     * @param serialPort : for the ar/xrs.shutdown command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortShutdown(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        int port = serialPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetShutdown,
                serialPort.getShutdownCommand());
        
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the header command from the instrument into the
     * external serial or analog port.
     * 
     * @param externalPort contains information for the header command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortHeader(ExternalPort externalPort)
    throws CommInterfaceException, SharedCoreException {
        // Only the port number and the common ExternalPort setter are used, so this works for both
        // serial and analog ports.
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetHeader);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        externalPort.setPortHeader(response.getValue());
    }
    
    /**
     * This method modifies the external serial or analog port's header command.
     * 
     * @param externalPort contains information for the header command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortHeader(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        int port = externalPort.getNumber();
        // The header is passed through unchanged. This method takes ExternalPort, so serial and
        // analog ports share it.
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetHeader,
                externalPort.getPortHeader());
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the external serial or analog port's add time stamp
     * command from the instrument.
     * 
     * @param externalPort : which contains information for the retrieving the
     * command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortAddTS(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetAddTS);

        Response response = invoker.execute(portCommand);
        response.checkForError();

        boolean addTS = parser.convertToBoolean(response.getValue());
        externalPort.setPortTimeStamp(addTS);
    }
    
    /**
     * This method modifies the value of the external serial or analog port
     * ar/xrs.addts command.
     * 
     * @param externalPort which contains information for the
     * ar/xrs.addts command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortAddTS(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand;

        // The time stamp flag uses the same Y or N encoding as termlf, and is read back with
        // convertToBoolean.
        if (externalPort.getPortTimeStamp()) {
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetAddTS,
                    YES);
        } else {
            portCommand = new ConfigPortCommand(port,
                    ConfigPortCommand.SetType.SetAddTS,
                    NO);
        }
        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the ar/xrs.terminator command from the instrument
     * into the external serial or analog port.
     * 
     * @param externalPort which stores the ar/xrs.terminator command
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void retrieveExternalPortTerminantor(ExternalPort externalPort)
    throws CommInterfaceException, SharedCoreException {
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.GetType.GetTerminator);

        Response response = invoker.execute(portCommand);
        response.checkForError();
        externalPort.setPortTerminator(response.getValue());
    }
    
    /**
     * This method modifies the value of the ar/xrs.terminator command with the
     * corresponding value of the external serial or analog port.
     * 
     * @param externalPort for the ar/xrs.terminator command
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    private void updateExternalPortTerminantor(ExternalPort externalPort) throws
            CommInterfaceException, SharedCoreException {
        int port = externalPort.getNumber();
        ConfigPortCommand portCommand = new ConfigPortCommand(port,
                ConfigPortCommand.SetType.SetTerminator,
                externalPort.getPortTerminator());

        Response response = invoker.execute(portCommand);
        response.checkForError();
    }
    
    /**
     * This method retrieves the external analog port from the instrument.
     * 
     * @param analogPort for retrieving external analog properties
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    public void retrieveExternalAnalogPort(ExternalAnalogPort analogPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveExternalAnalogPort",
                "ISUSComLib");
        // The order is state first, then the analog-only sampling, then the settings all ports
        // share. Each step is its own command, so the first one that throws skips the rest. The
        // port object is then left with some fields freshly read and the others unchanged.
        this.retrieveExternalPortState(analogPort);
        
        /* analog port specific properties */
        this.retrieveExternalPortSampling(analogPort);
        
        /* External port common properties */
        this.retrieveExternalPortHeader(analogPort);
        this.retrieveExternalPortAddTS(analogPort);
        this.retrieveExternalPortTerminantor(analogPort);
    }
    
    /**
     * This method modifies the properties on the instrument of the external
     * analog port.
     * 
     * @param analogPort for the external analog port
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    public void updateExternalAnalogPort(ExternalAnalogPort analogPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method updateExternalAnalogPort",
                "ISUSComLib");
        // Each setting is sent as a separate command in this order. If one fails, the settings
        // before it are already applied on the instrument and those after it are never sent.
        this.updateExternalPortState(analogPort);
        
        /* analog port specific properties */
        this.updateExternalPortSampling(analogPort);
        
        /* External port common properties */
        this.updateExternalPortHeader(analogPort);
        this.updateExternalPortAddTS(analogPort);
        this.updateExternalPortTerminantor(analogPort);
    }
    
    /**
     * This method is used to clear the external analog port attributes which
     * are then either displayed in the screen or sent to the instrument.
     * 
     * @param analogPort for the external analog port
     */
    public void clearExternalAnalogPort(ExternalAnalogPort analogPort) {
        EventLog.instance().trace("Entering method clearExternalAnalogPort",
                "ISUSComLib");
        
        /* Clear ExternalPort properties */
        analogPort.setEnable(false);
        
        /* ExternalAnalogPort properties */
        analogPort.setAveragedSamples(0);
        
        /* External port common properties */
        analogPort.setPortHeader(EMPTY_STRING);
        analogPort.setPortTimeStamp(false);
        analogPort.setPortTerminator(EMPTY_STRING);
    }
    
    /**
     * This method is used to retrieve the external serial port information.
     * 
     * @param serialPort for the external serial port
     * @throws SharedCoreException when invalid response received from the
     * instrument
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    public void retrieveExternalSerialPort(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method retrieveExternalSerialPort",
                "ISUSComLib");
        // Eleven commands are sent in this order, state first. A failure part way through leaves
        // the port object holding a mix of new and old values.
        this.retrieveExternalPortState(serialPort);
        
        /* Serial port specific properties */
        this.retrieveExternalPortBaud(serialPort);
        this.retrieveExternalPortParity(serialPort);
        this.retrieveExternalPortDataBits(serialPort);
        this.retrieveExternalPortFrameSync(serialPort);
        this.retrieveExternalPortFrameLength(serialPort);
        this.retrieveExternalPortTermLF(serialPort);
        this.retrieveExternalPortStartup(serialPort);
        this.retrieveExternalPortShutdown(serialPort);
        
        /* External port common properties */
        this.retrieveExternalPortHeader(serialPort);
        this.retrieveExternalPortAddTS(serialPort);
        this.retrieveExternalPortTerminantor(serialPort);
    }
    
    /**
     * This method modifies the properties on the instrument of the external
     * serial port.
     * 
     * @param serialPort for the external serial port
     * @throws CommInterfaceException when there is a problem communicating with
     * the instrument
     */
    public void updateExternalSerialPort(ExternalSerialPort serialPort) throws
            CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method updateExternalSerialPort",
                "ISUSComLib");
        // Settings are sent one command at a time, state first. A failure stops the sequence, so
        // the instrument keeps whatever earlier steps already changed, with no rollback here.
        this.updateExternalPortState(serialPort);
        
        /* Serial port specific properties */
        this.updateExternalPortBaud(serialPort);
        this.updateExternalPortParity(serialPort);
        this.updateExternalPortDataBits(serialPort);
        this.updateExternalPortFrameSync(serialPort);
        this.updateExternalPortFrameLength(serialPort);
        this.updateExternalPortTermLF(serialPort);
        this.updateExternalPortStartup(serialPort);
        this.updateExternalPortShutdown(serialPort);
        
        /* External port common properties */
        this.updateExternalPortHeader(serialPort);
        this.updateExternalPortAddTS(serialPort);
        this.updateExternalPortTerminantor(serialPort);
    }
    
    /**
     * This method is used to clear the external serial port attributes which
     * are then either displayed in the screen or sent to the instrument.
     * 
     * @param serialPort for the external serial port
     */
    public void clearExternalSerialPort(ExternalSerialPort serialPort) {
        EventLog.instance().trace("Entering method clearExternalSerialPort",
                "ISUSComLib");
        // Only the local object changes here. Baud rate, parity and data bits are not reset and
        // keep their current values, so a later update still sends them as they are.
        serialPort.setEnable(false);
        serialPort.setFrameSync(EMPTY_STRING);
        serialPort.setFrameLength(0);
        serialPort.setFrameTermLF(false);
        serialPort.setStartupCommand(EMPTY_STRING);
        serialPort.setShutdownCommand(EMPTY_STRING);
        
        /* External port common properties */
        serialPort.setPortHeader(EMPTY_STRING);
        serialPort.setPortTimeStamp(false);
        serialPort.setPortTerminator(EMPTY_STRING);
    }
}

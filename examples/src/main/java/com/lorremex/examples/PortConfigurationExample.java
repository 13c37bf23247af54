package com.lorremex.examples;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.FTDIUSBSource;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.Configuration;
import com.lorremex.isus.isuscom.command.USBCommandInvoker;
import com.lorremex.isus.isuscom.config.ExternalSerialPort;
import com.lorremex.isus.isuscom.response.ISUSResponse;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.util.ISUSComProperties;

/**
 * E7: the configuration of an external serial port of the instrument read through Configuration,
 * its baud rate changed and the port read back. The link is built as the application builds it
 * (FTDIUSBSource and USBCommandInvoker, the device opened by deviceExists); the instrument is the
 * stand-in that the ftd2xx stand-in reaches (-Dftd2xx.host, -Dftd2xx.port).
 *
 * Arguments: serial-port-number (1 to 4) new-baud-rate
 */
public class PortConfigurationExample {

    public static void main(String[] args) throws Exception {
        EventLog.instance().initalize("examples", "Examples");
        ISUSComProperties properties = ISUSComProperties.getInstance();
        FTDIUSBSource source = new FTDIUSBSource("FTDIUSBSource", "ISUSCom", "ISUS> [H] ? ");
        USBCommandInvoker invoker = new USBCommandInvoker((ControlSource) source, new ISUSResponse(),
                new ISUSResponseParser(), properties.getMaxCommandResponseTime(), properties.getCommandRetries(),
                properties.getMaxFileValidateTime());
        if (!invoker.deviceExists(false)) {
            System.out.println("no instrument: start the instrument stand-in first");
            return;
        }

        Configuration configuration = new Configuration(invoker);
        configuration.initExternalPorts();
        ExternalSerialPort port = configuration.getExternalSerialPorts().get(Integer.parseInt(args[0]) - 1);
        configuration.retrieveExternalSerialPort(port);
        print("read", port);

        port.setBaudRate(Integer.parseInt(args[1]));
        configuration.updateExternalSerialPort(port);

        configuration.initExternalPorts();
        port = configuration.getExternalSerialPorts().get(port.getNumber() - 1);
        configuration.retrieveExternalSerialPort(port);
        print("read back", port);
        source.close();
    }

    private static void print(String what, ExternalSerialPort port) {
        System.out.println(what + ": port " + port.getNumber() + " enabled " + port.getEnable() + ", "
                + port.getBaudRate() + " baud, parity " + port.getParity() + ", " + port.getDataBits()
                + " data bits, frame sync '" + port.getFrameSync() + "', frame length " + port.getFrameLength()
                + ", LF terminated " + port.getFrameTermLF() + ", startup '" + port.getStartupCommand()
                + "', shutdown '" + port.getShutdownCommand() + "', header '" + port.getPortHeader()
                + "', time stamp " + port.getPortTimeStamp() + ", terminator '" + port.getPortTerminator() + "'");
    }
}

package com.lorremex.examples;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.RxtxSerialSource;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * E2: RxtxSerialSource on one end of a serial line (a pseudo-terminal pair of socat); the example
 * is the instrument on the other end. It sends the frames of the raw file, which the source reads
 * into the telemetry manager, then answers a command that the source sends with a line and the
 * prompt.
 *
 * Arguments: package.xml raw-file source-port instrument-port
 */
public class SerialSourceExample {

    private static final String PROMPT = "ISUS>";

    public static void main(String[] args) throws Exception {
        EventLog.instance().initalize("examples", "Examples");
        InstrumentPackage pkg = FramePrinter.readPackage(args[0]);
        byte[] raw = Files.readAllBytes(Paths.get(args[1]));

        RxtxSerialSource source = new RxtxSerialSource("isus-serial", args[2], "DataAcquisition", PROMPT);
        source.open();
        System.out.println("serial source " + source.getIdentifier() + " on " + source.getPortName() + ", "
                + source.getBaudRate().getBaudRate() + " baud, " + source.getBitsPerByte() + " bits a byte");
        FramePrinter printer = new FramePrinter("serial");
        TelemetryManager telemetryManager = printer.startManager(pkg);
        telemetryManager.attachPackage(pkg.getIdentifier(), source);

        try (InputStream fromSource = new FileInputStream(args[3]);
                OutputStream toSource = new FileOutputStream(args[3])) {
            telemetryManager.startAcquisition(pkg.getIdentifier());
            toSource.write(raw);
            printer.awaitFrames(FramePrinter.splitFrames(raw).size());
            printer.stop(telemetryManager, pkg.getIdentifier());

            Thread instrument = new Thread(() -> {
                try {
                    StringBuilder command = new StringBuilder();
                    for (int c = fromSource.read(); c != '\r'; c = fromSource.read()) {
                        command.append((char) c);
                    }
                    System.out.println("instrument got command: " + command);
                    toSource.write(("ISUS0123 firmware 1.0\r\n" + PROMPT).getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            instrument.start();
            source.sendCommand("get version\r");
            System.out.println("response: " + source.recvCommandResponse(5000).replace("\r\n", " | "));
            instrument.join();
        }
        source.close();
        telemetryManager.shutDown();
    }
}

package com.lorremex.dacnet.source.config;

import com.lorremex.dacnet.config.xmlBind.telemDestin.TCPDestinationCfg;
import com.lorremex.dacnet.config.xmlBind.telemSource.TelemetrySourceCfg;
import com.lorremex.dacnet.destination.TCPDestination;
import com.lorremex.dacnet.destination.config.TelemetryDestinHandler;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.TCPSource;
import com.lorremex.dacnet.source.UDPSource;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.examples.FramePrinter;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * E1: telemetry sources and a destination configured from XML (TelemetrySourceHandler,
 * TelemetryDestinHandler). The example plays the instrument on localhost: a TCP server that the
 * TCP source reads, then a UDP sender for the UDP source, each sending the frames of the raw file;
 * and it is a client of the TCP destination, which passes on the frames of the TCP source.
 * It lives in this package because createTelemetrySource is open to this package only.
 *
 * Arguments: package.xml raw-file tcp-source.xml udp-source.xml tcp-destination.xml
 */
public class TelemetryConfigExample {

    private static final String NODE = "DataAcquisition";

    public static void main(String[] args) throws Exception {
        EventLog.instance().initalize("examples", "Examples");
        InstrumentPackage pkg = FramePrinter.readPackage(args[0]);
        String pkgId = pkg.getIdentifier();
        byte[] raw = Files.readAllBytes(Paths.get(args[1]));
        List<byte[]> frames = FramePrinter.splitFrames(raw);

        TCPSource tcpSource = (TCPSource) TelemetrySourceHandler.createTelemetrySource(NODE,
                JAXB.unmarshal(new File(args[2]), TelemetrySourceCfg.class));
        UDPSource udpSource = (UDPSource) TelemetrySourceHandler.createTelemetrySource(NODE,
                JAXB.unmarshal(new File(args[3]), TelemetrySourceCfg.class));
        TCPDestinationCfg destinCfg = JAXB.unmarshal(new File(args[4]), TCPDestinationCfg.class);
        TCPDestination destin = TelemetryDestinHandler.createTCPDestination(destinCfg.getIdentifier(), destinCfg);
        System.out.println("TCP source " + tcpSource.getIdentifier() + ": " + tcpSource.getHost() + ":" + tcpSource.getPort());
        System.out.println("UDP source " + udpSource.getIdentifier() + ": " + udpSource.getHost() + ":" + udpSource.getPort()
                + ", command port " + udpSource.getCommandPort());
        System.out.println("TCP destination " + destin.getIdentifier() + ": port " + destin.getPort());

        // TCP: the source connects to the instrument once reading starts.
        FramePrinter printer = new FramePrinter("TCP");
        try (ServerSocket instrument = new ServerSocket(tcpSource.getPort(), 1, InetAddress.getByName(tcpSource.getHost()))) {
            TelemetryManager telemetryManager = printer.startManager(pkg);
            telemetryManager.attachPackage(pkgId, tcpSource);
            telemetryManager.startAcquisition(pkgId);
            telemetryManager.openTelemDestin(destin);
            telemetryManager.enableTelemLogging(destin, true);
            try (Socket link = instrument.accept(); Socket client = new Socket("localhost", destin.getPort())) {
                // The destination takes its clients on a thread of its own.
                Thread.sleep(500);
                link.getOutputStream().write(raw);
                printer.awaitFrames(frames.size());
                printer.stop(telemetryManager, pkgId);
                telemetryManager.enableTelemLogging(destin, false);
                telemetryManager.closeTelemDestin(destin);
                byte[] passedOn = client.getInputStream().readAllBytes();
                System.out.println("TCP destination: its client got " + passedOn.length
                        + " bytes, the same as the raw file: " + Arrays.equals(raw, passedOn));
            }
            telemetryManager.shutDown();
        }

        // UDP: one frame a datagram, sent once the source's socket is there.
        printer = new FramePrinter("UDP");
        TelemetryManager telemetryManager = printer.startManager(pkg);
        telemetryManager.attachPackage(pkgId, udpSource);
        telemetryManager.startAcquisition(pkgId);
        while (udpSource.getMulticastSocket() == null) {
            Thread.sleep(50);
        }
        Thread reader = udpSource.getReadThread();
        try (DatagramSocket instrument = new DatagramSocket()) {
            InetAddress host = InetAddress.getByName(udpSource.getHost());
            for (byte[] frame : frames) {
                instrument.send(new DatagramPacket(frame, frame.length, host, udpSource.getPort()));
            }
            printer.awaitFrames(frames.size());
            printer.stop(telemetryManager, pkgId);
            // The reader waits in receive: the instrument goes on sending until the reader has seen the stop.
            for (int n = 0; reader.isAlive(); n = (n + 1) % frames.size()) {
                instrument.send(new DatagramPacket(frames.get(n), frames.get(n).length, host, udpSource.getPort()));
                reader.join(200);
            }
        }
        telemetryManager.shutDown();
    }
}

/*
 * Runs a UDP telemetry reader on its own thread, stops it with setDoneReading and sends one
 * datagram to wake it, then checks that the thread has ended. A second test expects an IOException
 * when the source's command port has nothing listening.
 */
package com.lorremex.dacnet.source.readers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.source.UDPSource;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReadUDPTelemTest {

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "ReadUDPTelemTest", null);
    }

    /** TelemetrySource.stopReadingTelemetry stops every reader through setDoneReading(true). */
    @Test(timeout = 30000)
    public void readerEndsAfterSetDoneReading() throws Exception {
        TelemetryManager telemetryManager = new TelemetryManager(null, false);
        // The listening port is not fixed here; it is read back from the socket once the reader
        // has opened it.
        UDPSource source = new UDPSource("udp", "test", "127.0.0.1", 0, 0);
        source.initialize(telemetryManager, 1024);
        ReadUDPTelem reader = new ReadUDPTelem(source);
        Thread thread = new Thread(reader);
        thread.start();
        // The socket is created by the reader thread, so the test polls until it exists, bounded
        // by the 30-second timeout.
        while (source.getMulticastSocket() == null) {
            Thread.sleep(10);
        }
        int port = source.getMulticastSocket().getLocalPort();

        reader.setDoneReading(true);
        // A reader waiting in receive sees the stop once the next datagram is in.
        try (DatagramSocket sender = new DatagramSocket()) {
            // A one-byte datagram sent to the reader's own port is enough to end a blocked
            // receive.
            sender.send(new DatagramPacket(new byte[] { 'x' }, 1, InetAddress.getByName("127.0.0.1"), port));
        }
        // The join is limited to 10 seconds, so a reader that keeps running is caught by the
        // isAlive check instead of hanging.
        thread.join(10000);

        assertTrue(reader.doneReading());
        assertFalse(thread.isAlive());
        // Shuts down the telemetry manager the source was initialized with.
        telemetryManager.shutDown();
    }

    /** A command channel that could not be opened makes read fail with an IOException. */
    @Test(expected = IOException.class)
    public void readWithoutCommandChannelFails() throws Exception {
        int closedPort;
        // The port was free a moment ago and is closed again when the try block ends, so a
        // connection to it is expected to be refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        UDPSource source = new UDPSource("udp", "test", "localhost", 0, closedPort);
        // The expected exception also passes the test if open, rather than read, throws
        // IOException.
        source.open();
        source.read();
    }
}

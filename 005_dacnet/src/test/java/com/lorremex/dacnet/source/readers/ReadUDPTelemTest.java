package com.lorremex.dacnet.source.readers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.source.UDPSource;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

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
        UDPSource source = new UDPSource("udp", "test", "127.0.0.1", 0, 0);
        source.initialize(telemetryManager, 1024);
        ReadUDPTelem reader = new ReadUDPTelem(source);
        Thread thread = new Thread(reader);
        thread.start();
        while (source.getMulticastSocket() == null) {
            Thread.sleep(10);
        }
        int port = source.getMulticastSocket().getLocalPort();

        reader.setDoneReading(true);
        // A reader waiting in receive sees the stop once the next datagram is in.
        try (DatagramSocket sender = new DatagramSocket()) {
            sender.send(new DatagramPacket(new byte[] { 'x' }, 1, InetAddress.getByName("127.0.0.1"), port));
        }
        thread.join(10000);

        assertTrue(reader.doneReading());
        assertFalse(thread.isAlive());
        telemetryManager.shutDown();
    }
}

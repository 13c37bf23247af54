// Stand-in for com.ftdichip.ftd2xx.Service of the FTDI D2XX Java driver wrapper (not served).
package com.ftdichip.ftd2xx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Lists the attached devices. The one device of the stand-in is the instrument stand-in listening
 * on TCP at the system properties ftd2xx.host (default localhost) and ftd2xx.port (default 4001).
 * It counts as attached while a connection to it can be made; each call probes with a connection
 * that is closed at once, so the listener must accept further connections while one is open.
 */
public class Service {

    private static final int PROBE_TIMEOUT = 500;

    private static final Device DEVICE = new Device(System.getProperty("ftd2xx.host", "localhost"),
            Integer.getInteger("ftd2xx.port", 4001));

    private Service() {
    }

    /**
     * Returns the same device on every call while it is attached, an empty array when it is not.
     * A detached device loses its open connection, as an unplugged one loses its handle.
     */
    public static Device[] listDevices() throws FTD2xxException {
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress(DEVICE.getHost(), DEVICE.getPort()), PROBE_TIMEOUT);
        } catch (IOException ioEx) {
            DEVICE.detach();
            return new Device[0];
        }
        return new Device[] { DEVICE };
    }
}

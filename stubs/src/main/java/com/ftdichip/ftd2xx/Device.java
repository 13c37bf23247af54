// Stand-in for com.ftdichip.ftd2xx.Device of the FTDI D2XX Java driver wrapper (not served).
package com.ftdichip.ftd2xx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A device whose bytes travel over a TCP connection to the instrument stand-in (see Service).
 * open() connects, close() disconnects.
 */
public class Device {

    private final String host;
    private final int port;
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    Device(String host, int port) {
        this.host = host;
        this.port = port;
    }

    String getHost() {
        return host;
    }

    int getPort() {
        return port;
    }

    public synchronized void open() throws FTD2xxException {
        try {
            socket = new Socket(host, port);
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException ioEx) {
            socket = null;
            throw new FTD2xxException("Cannot open device at " + host + ":" + port, ioEx);
        }
    }

    public synchronized void close() throws FTD2xxException {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioEx) {
                throw new FTD2xxException("Cannot close device", ioEx);
            } finally {
                socket = null;
            }
        }
    }

    /** Drops the connection without reporting, as unplugging does. */
    synchronized void detach() {
        try {
            close();
        } catch (FTD2xxException ftdEx) {
        }
    }

    public synchronized boolean isOpen() {
        return socket != null;
    }

    public DeviceDescriptor getDeviceDescriptor() throws FTD2xxException {
        // The descriptor here is fixed text plus host and port, where the driver reads the
        // descriptor the device itself reports.
        return new DeviceDescriptor("FTDI", "FT2xx over TCP", host + ":" + port);
    }

    /** The number of received bytes that can be read without blocking. */
    public int getReceiveQueueStatus() throws FTD2xxException {
        try {
            return input().available();
        } catch (IOException ioEx) {
            throw new FTD2xxException("Cannot read receive queue status", ioEx);
        }
    }

    public int read() throws FTD2xxException {
        try {
            int b = input().read();
            if (b < 0) {
                detach();
                throw new FTD2xxException("Device disconnected");
            }
            return b;
        } catch (FTD2xxException ftdEx) {
            throw ftdEx;
        } catch (IOException ioEx) {
            throw new FTD2xxException("Read failed", ioEx);
        }
    }

    /** Blocks until len bytes are read and returns len. */
    public int read(byte[] bytes, int offset, int len) throws FTD2xxException {
        try {
            int n = input().readNBytes(bytes, offset, len);
            if (n < len) {
                detach();
                throw new FTD2xxException("Device disconnected");
            }
            return n;
        } catch (FTD2xxException ftdEx) {
            throw ftdEx;
        } catch (IOException ioEx) {
            throw new FTD2xxException("Read failed", ioEx);
        }
    }

    public void write(byte[] bytes) throws FTD2xxException {
        write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int len) throws FTD2xxException {
        try {
            output().write(bytes, offset, len);
            output().flush();
        } catch (FTD2xxException ftdEx) {
            throw ftdEx;
        } catch (IOException ioEx) {
            throw new FTD2xxException("Write failed", ioEx);
        }
    }

    /** Discards the bytes received so far. */
    public void purgeReceiveBuffer() throws FTD2xxException {
        try {
            InputStream input = input();
            input.skip(input.available());
        } catch (FTD2xxException ftdEx) {
            throw ftdEx;
        } catch (IOException ioEx) {
            throw new FTD2xxException("Purge failed", ioEx);
        }
    }

    /** A stream over read() and getReceiveQueueStatus(), following the device across reopening. */
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                return Device.this.read();
            }

            @Override
            public int read(byte[] bytes, int offset, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                // At least one byte, then whatever else is already queued.
                bytes[offset] = (byte) Device.this.read();
                int more = Math.min(len - 1, getReceiveQueueStatus());
                return 1 + Device.this.read(bytes, offset + 1, more);
            }

            @Override
            public int available() throws IOException {
                return getReceiveQueueStatus();
            }
        };
    }

    /** A stream over write(), following the device across reopening. */
    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                Device.this.write(new byte[] { (byte) b });
            }

            @Override
            public void write(byte[] bytes, int offset, int len) throws IOException {
                Device.this.write(bytes, offset, len);
            }
        };
    }

    private synchronized InputStream input() throws FTD2xxException {
        if (socket == null) {
            throw new FTD2xxException("Device not open");
        }
        return in;
    }

    private synchronized OutputStream output() throws FTD2xxException {
        if (socket == null) {
            throw new FTD2xxException("Device not open");
        }
        return out;
    }
}

package com.lorremex.dacnet.destination;

import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>Destination</code> of <code>TelemetryFrame</code>s to a TCP channel.
 * Extends <code>TelemetryDestination</code> abstract class.
 *
 */
public class TCPDestination extends TelemetryDestination implements Runnable {

    // Size of the buffer for writing data to the channels
    public static final int CHANNEL_BUFFER_SIZE = 8192;
    // Port number for the server socket
    private int port;
    // The address of the server socket
    private InetSocketAddress serverAddress;
    // The channel of the server socket
    private ServerSocketChannel serverChannel;
    // The list of socket channels connected to the server
    private List<SocketChannel> clientChannels = new ArrayList<>();
    // Buffer for writing data to the channels
    private ByteBuffer writeBuffer = ByteBuffer.allocate(CHANNEL_BUFFER_SIZE);
    // The thread accepting socket connections
    private Thread acceptThread;
    // Flag indicating whether to accept socket connections
    private boolean doAccept;

    /**
     * Class constructor requiring identifier.
     *
     * @param  identifier Destination identifier
     */
    public TCPDestination(String identifier) {
        super(identifier);
    }

    /**
     * Sets the port number for the server. Instantiates the socket address.
     *
     * @param  port the port number to set.
     */
    public void setPort(int port) {
        this.port = port;
        // Must be called before open. Without it, or with port 0, the bind picks a free port. A
        // port outside 0 to 65535 throws IllegalArgumentException.
        serverAddress = new InetSocketAddress(port);
    }

    /**
     * Gets the port number for the server.
     *
     * @return the port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Synchronized set method for accepting connections
     *
     * @param doAccept Flag indicating whether to accept connections
     */
    private synchronized void setDoAccept(boolean doAccept) {
        this.doAccept = doAccept;
    }

    /**
     * Synchronized get method for accepting connections
     *
     * @return True when the server socket accepts connections
     */
    private synchronized boolean getDoAccept() {
        return doAccept;
    }

    /**
     * Open server socket and wait for connection requests.
     *
     * @return true if the server socket was opened
     */
    @Override
    public boolean open() {

        try {
            // The server channel stays in blocking mode, so accept in run waits for each
            // connection.
            serverChannel = ServerSocketChannel.open();
            serverChannel.socket().bind(serverAddress);
            acceptThread = new Thread(this);
            setDoAccept(true);
            acceptThread.start();
            return true;
        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6359, nodeID, getIdentifier(), ioEx);
            if (serverChannel != null) {
                try {
                    serverChannel.close();
                } catch (IOException closeEx) {
                    EventLog.instance().debug("Error closing the server channel", nodeID, closeEx);
                }
            }
            return false;
        }
    }

    /**
     * Send data from frame to destination
     *
     * @param telemFrame
     * @return true
     */
    @Override
    public boolean acceptFrame(TelemetryFrame telemFrame) {
        if (loggingIsEnabled()) {
            byte[] header = telemFrame.getHeader();
            byte[] frame = telemFrame.getFrame();

            writeFrame(header, frame, telemFrame.getFrameLength());
        }
        return true;
    }

    /**
     * Close channels and stop accepting connection requests.
     *
     * @return true if the server channel was closed without error
     */
    @Override
    public boolean close() {
        // Cleared before the server channel closes. The accept call that then fails ends the loop
        // in run instead of waiting again.
        setDoAccept(false);

        synchronized (clientChannels) {
        for (Iterator<SocketChannel> clientIterator = clientChannels.iterator(); clientIterator.hasNext();) {
            SocketChannel clientChannel = clientIterator.next();

            if (clientChannel != null) {
                try {
                    clientChannel.close();
                } catch (IOException ioEx) {
                    EventLog.instance().debug("Error closing a client channel", "DataAcquisition", ioEx);
                }
            }
        }
        // Cleared so that a later open starts with no stale clients.
        clientChannels.clear();
        }
        try {
            serverChannel.close();
            return true;
        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6360, nodeID, getIdentifier());
        }
        return false;
    }

    /**
     * Write frame header and data to any client channels connected to the server.
     *
     * @param header Frame header
     * @param frame Frame data
     * @param length Length of frame
     */
    private void writeFrame(byte[] header, byte[] frame, int length) {
        SocketChannel clientChannel;

        // Accepted channels are in blocking mode, so each write returns only when all bytes are
        // sent. A slow client delays every client after it.
        synchronized (clientChannels) {
        for (Iterator<SocketChannel> clientIterator = clientChannels.iterator(); clientIterator.hasNext();) {
            clientChannel = clientIterator.next();
            try {
                writeBuffer.clear();
                // The header, and later length bytes of the frame, must each fit in the 8192-byte
                // buffer, or BufferOverflowException is thrown.
                writeBuffer.put(header);
                // flip sets the limit to the bytes just put and the position to zero. Without it
                // nothing would be written.
                writeBuffer.flip();
                clientChannel.write(writeBuffer);

                writeBuffer.clear();
                writeBuffer.put(frame, 0, length);
                writeBuffer.flip();
                clientChannel.write(writeBuffer);
                
            } catch (IOException ioEx) {
                // A client whose write fails is dropped. Removing through the iterator is the
                // removal allowed during iteration.
                clientIterator.remove();
                String nodeID = "DataAcquisition";
                EventLog.instance().error(LogMessage.M6361, nodeID, getIdentifier(), ioEx);
            }
        }
        }
    }

    /**
     * Accept socket connections. Saves client channels to a list.  
     */
    public void run() {
        SocketChannel clientChannel;

        // The flag is set in open before the thread starts, so a close that comes first ends the loop.
        while (getDoAccept()) {
            try {
                clientChannel = serverChannel.accept();
                synchronized (clientChannels) {
                    clientChannels.add(clientChannel);
                }
            } catch (IOException ioEx) {
                String nodeID = "DataAcquisition";
                // Accept errors are logged, and the loop goes on while doAccept is true.
                EventLog.instance().error(LogMessage.M6359, nodeID, getIdentifier(), ioEx);
            }
        }
    }
}

package com.lorremex.dacnet.source;

import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.source.readers.ReadUDPTelem;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for handling the default UDP source and multicast stream definition.
 * This source can create a multicast socket which joins the associated
 * multicast group specified by the host and port.
 */
public class UDPSource extends TelemetrySource
{
	/**
	 * joinGroup and leaveGroup ignore a SocketException only when its message equals this text
	 * exactly.
	 */
	private static final String OK_EXCEPT_MSG = "Not a multicast address";

        /**
         * Hostname or IP address of the UDP source.
         */
        private String host;
        
        /**
         * Port for the UDP source.
         */
        private int port;
        
        /**
         * Port for the UDP source's command channel.
         */
        private int tcpPort;
        
        /**
         * Source's internet address created from the host name or IP address.
         */
        private InetAddress inetAddress;
        
        /**
         * Socket address.
         */
        private InetSocketAddress socketAddress;
        
        /**
         * Socket on which to receive the multicast packets.
         */
        private MulticastSocket multicastSocket;
        
        private DatagramPacket recvPacket;
        
        private SocketChannel socketChannel;
        
        private ByteBuffer readBuffer;
        
        private ReadTelem readTelem;
        
        /**
         * Constructor.
         * 
         * @param identifier the source identifier
         * @param nodeID the identifier of the node represented by the source
         * @param host the host name or IP address of the source
         * @param port the port of the source
         * @param tcpPort the port of the command channel of the source
         * @throws DacnetException if the host InetAddress cannot be established
         */
	public UDPSource(String identifier, String nodeID, String host, int port,
                int tcpPort) throws DacnetException
	{
		super(identifier, nodeID);
		this.host = host;
		this.port = port;
                this.tcpPort = tcpPort;
                this.recvPacket = null;

		try
		{
			// The host is resolved once here. The multicast group, the command connection and the
			// log messages all use this address.
			this.inetAddress = InetAddress.getByName(host);
		}
		catch (UnknownHostException uhEx)
		{
			// set up the error and handle it
			String excMsg = "Error setting multicast UDP " +
					"socket inet address for " + host + ":" + port + ".";
			throw new DacnetException(excMsg, uhEx);
		}

                this.multicastSocket = null;
                // open and read take their data through this buffer, separate from the datagram
                // packet.
                this.readBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
	}
        
        public synchronized void startReadingTelemetry()
        {
            // A new reader is created on every start, and stopReadingTelemetry uses the most
            // recent one.
            readTelem = new ReadUDPTelem(this);
            super.startReadingTelemetry(readTelem);
        }
        
        public synchronized void stopReadingTelemetry()
        {
            super.stopReadingTelemetry(readTelem);
        }
        
        public void open()
        {
            // The command channel connects to tcpPort on the same host, not to the multicast port.
            socketAddress = new InetSocketAddress(inetAddress, tcpPort);
            try
            {
                socketChannel = SocketChannel.open(socketAddress);
            }
            catch (IOException ex)
            {
                // On failure the channel is only logged and stays as it was.
                Logger.getLogger(UDPSource.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        }
          
        public int read() throws IOException
        {
            int numBytes = 0;
            // open() only logs a failed connect, so a missing channel is reported here.
            if (socketChannel == null)
            {
                throw new IOException("No command channel to " + host + ":" + tcpPort);
            }
            // Clearing before each read means the buffer holds only the bytes from the latest
            // read.
            readBuffer.clear();
            // Returns -1 once the peer has closed the channel.
            numBytes = socketChannel.read(readBuffer);
            return numBytes;
        }
        
        public byte[] getData()
        {
            byte[] data = null;
            // Null until receivePacket has run. The array returned is the whole packet buffer, and
            // only the first receivePacket result bytes belong to the latest datagram.
            if (recvPacket != null)
            {
                data = recvPacket.getData();
            }
            return data;
        }
        
        public void close()
        {
            if (socketChannel != null)
            {
                try
                {
                    socketChannel.close();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(UDPSource.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
            }
        }

        public synchronized void toggleSource(boolean enable)
        {
        } // end toggleSource(boolean)
        
	public String getHost()
	{
		return host;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public int getCommandPort()
	{
		return tcpPort;
	}
	
        /**
         * Join the multicast group specified for this instrument package.
         * @throws DacnetException if the socket cannot be created or joined
         */
        public void joinGroup() throws DacnetException
        {
            // create the socket for the package multicast address
            try
            {
                // The socket binds to the multicast port, not to tcpPort.
                if (multicastSocket != null)
                {
                    multicastSocket.close();
                }
                multicastSocket = new MulticastSocket(port);
            }
            catch (IOException ioEx)
            {
                throw new DacnetException("Multicast socket creation error.",
                        ioEx);
            }

            // join the multicast group
            try
            {
                multicastSocket.joinGroup(inetAddress);
            }
            catch (SocketException sktEx)
            {
                // a socket exception with the "Not a multicast address"
                // message is acceptable
                if (!sktEx.getMessage().equals(OK_EXCEPT_MSG))
                {
                    multicastSocket.close();
                    multicastSocket = null;
                    throw new DacnetException("Multicast socket join error.",
                        sktEx);
                }
            }
            catch (IOException ioEx)
            {
                multicastSocket.close();
                multicastSocket = null;
                throw new DacnetException("Multicast socket join error.",
                        ioEx);
            }

            // throw the "joined" log message
            String arg = host + ":" + port;
            // This message is also logged when the join was skipped because the host is not a
            // multicast address.
            EventLog.instance().info(LogMessage.M225, this.getNodeID(), arg);
        }

        /**
         * Receive a single telemetry packet.
         * @return the number of bytes read
         * @throws IOException
         */
        public int receivePacket() throws IOException
        {
            int numBytes = 0;

            // the receive packet is created on first use
            if (recvPacket == null)
            {
                // The packet and its buffer are reused for every receive. A datagram longer than
                // READ_BUFFER_SIZE is truncated to it.
                recvPacket = new DatagramPacket(new byte[READ_BUFFER_SIZE],
                        READ_BUFFER_SIZE);
            }

            // receive the next packet into the receive packet
            multicastSocket.receive(recvPacket);
            // The length of the datagram just received, not the buffer capacity.
            numBytes = recvPacket.getLength();

            return numBytes;
        }

        /**
         * Leave the multicast group specified by this instrument package.
         */
        public void leaveGroup() throws IOException
        {
            // leave the multicast group if the socket was originally created
            if (multicastSocket != null)
            {
                try
                {
                    multicastSocket.leaveGroup(inetAddress);

                    // throw the "left" log message
                    String arg = host + ":" + port;
                    EventLog.instance().info(LogMessage.M226, this.getNodeID(),
                            arg);

                    // The socket reference is cleared only after a successful leave, so a later
                    // call tries the leave again.
                    multicastSocket.close();
                    multicastSocket = null;
                }
                catch (SocketException sktEx)
                {
                    // as before, do not contribute unacceptable socket
                    // exceptions
                    if (!sktEx.getMessage().equals(OK_EXCEPT_MSG))
                    {
                        // Any other socket error is passed to the caller, and the "left" message
                        // is not logged.
                        throw sktEx;
                    }
                    multicastSocket.close();
                    multicastSocket = null;
                }
            }
        } // end leaveGroup()

        public MulticastSocket getMulticastSocket()
        {
            return multicastSocket;
        }
        
}

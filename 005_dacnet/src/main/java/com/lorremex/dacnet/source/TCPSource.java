package com.lorremex.dacnet.source;

import com.lorremex.dacnet.source.readers.ReadTCPTelem;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * The TCPSource class is used to read telemetry from a TCP socket
 */
public class TCPSource extends TelemetrySource {

   private String host;
   private int port;
   private InetAddress inetAddress;
   private SocketChannel socketChannel;
   private InetSocketAddress socketAddress;
   private ByteBuffer readBuffer;
   private ReadTelem readTelem;
   private boolean portEnabled;
   private boolean isBlocking;

   public TCPSource(String identifier, String nodeID, String host, int port)
      throws DacnetException {
      super(identifier, nodeID);
      this.host = host;
      this.port = port;

      try {
         // The host is resolved once, here. An unknown host makes construction fail, and every
         // later connect reuses this address.
         this.inetAddress = InetAddress.getByName(host);
      }
      catch (UnknownHostException uhEx) {
         String excMsg = "Error setting TCP socket inet address for " +
            host + ":" + port + ".";
         throw new DacnetException(excMsg, uhEx);
      }

      this.socketChannel = null;
      // Starts enabled even though no socket is open yet.
      portEnabled = true;

      readBuffer = ByteBuffer.allocate(2048);
   }

   @Override
   synchronized public void startReadingTelemetry() {
      readTelem = new ReadTCPTelem(this);
      super.startReadingTelemetry(readTelem);
   }

   @Override
   synchronized public void stopReadingTelemetry() {
      super.stopReadingTelemetry(readTelem);
   }

   /**
    * The open method is used to open up the Socket connection to read
    * the TCP data
    * <br />
    * Errors from openSocket are logged rather than thrown
    */
   @Override
   public void open() {
      try {
         // isBlocking stays false until setIsBlocking() is called, so by default this opens a
         // non-blocking channel. toggleSource() always reopens in blocking mode.
         openSocket(isIsBlocking());
      }
      catch (DacnetException dacEx) {
         Object[] extraInfo = new Object[2];
         extraInfo[0] = this.getHost();
         extraInfo[1] = this.getPort();
         EventLog.instance().error(LogMessage.M6253,
            getNodeID(),
            extraInfo,
            dacEx);
      }
   }
   /**
    * The read method is used to read the TCP data into the ByteBuffer
    * <br />
    * The method reads in the data and returns the number of bytes read
    *
    * @return int containing the number of bytes read in
    * @throws IOException
    */
   @Override
   public int read() throws IOException {
      int numBytes = 0;

      readBuffer.clear();

      // Needs an open channel; the field is null before open() and after close(). A non-blocking
      // channel can return 0, and -1 means the peer closed. At most 2048 bytes are read.
      numBytes = socketChannel.read(readBuffer);

      return numBytes;
   }

   @Override
   public byte[] getData() {
      // The live backing array; the next read() overwrites it.
      return readBuffer.array();
   }

   /**
    * The close method is used to close down any resources used to read
    * the TCP data
    * <br />
    * The method is using the closeSocket method that can throw an
    * IOException exception
    */
   @Override
   public void close() {
      try {
         closeSocket();
      }
      catch (IOException ioEx) {
         EventLog.instance().error(LogMessage.M6256, getNodeID(), ioEx);
      }
   }

   /**
    * The toggleSource method is used to turn the source on/off
    *
    * @param enable
    * The enable parameter is used to start/stop the particular source
    */
   @Override
   synchronized public void toggleSource(boolean enable) {
      // Open/close the socket depending on the enable flag only if we've
      // created a reader (i.e. we're reading data)
      if (getReadThread() != null) {
         if (enable) {
            try {
               // Always reconnects in blocking mode, whatever isBlocking holds. Failures are
               // logged, not thrown.
               openSocket(true);
            }
            catch (DacnetException dacEx) {
               EventLog.instance().error(LogMessage.M6253,
                  getNodeID(),
                  dacEx);
            }
         }
         else {
            try {
               closeSocket();
            }
            catch (IOException ioEx) {
               EventLog.instance().error(LogMessage.M6256, getNodeID(), ioEx);
            }
         }
      }
      // Recorded even when no reader exists or the open or close failed.
      setPortEnabled(enable);

      // Finally, log the state change
      LogMessage enableMsg;
      if (enable) {
         enableMsg = LogMessage.M221;
      }
      else {
         enableMsg = LogMessage.M222;
      }
      EventLog.instance().info(enableMsg, getNodeID());
   }

   /**
    * The openSocket method used within the open method to open up the
    * Socket to read the TCP data
    *
    * @throws DacnetException
    * The method throws a DacnetException if there is an error
    * opening or configuring the socket connection
    */
   private void openSocket(boolean isBlocking) throws DacnetException {

      this.socketAddress = new InetSocketAddress(this.inetAddress, port);

      try {
         closeSocket();
      }
      catch (IOException ioEx) {
         String excMsg = "Error closing socket at " + host + ":" + port + ".";
         throw new DacnetException(excMsg, ioEx);
      }

      try {
         // Connects before the blocking mode is changed, so an unreachable peer fails here.
         socketChannel = SocketChannel.open(socketAddress);
      }
      catch (IOException ioEx) {
         String excMsg = "Error opening socket at " + host + ":" + port + ".";
         throw new DacnetException(excMsg, ioEx);
      }

      try {
         socketChannel.configureBlocking(isBlocking);
      }
      catch (IOException ioEx) {
         String excMsg = "Error setting socketChannel's blocking mode for " +
            host + ":" + port + ".";
         throw new DacnetException(excMsg, ioEx);
      }

      try {
         // Turns off Nagle's algorithm so small segments are sent without delay.
         socketChannel.socket().setTcpNoDelay(true);
      }
      catch (SocketException socEx) {
         String excMsg = "Error setting socketChannel's TCP_NODELAY " +
            "value for " + host + ":" + port + ".";
         throw new DacnetException(excMsg, socEx);
      }

      String arg = host + ":" + port;
      EventLog.instance().info(LogMessage.M220, getNodeID(), arg);
   }

   /**
    * The closeSocket method is used within the close method to close up
    * any Sockets used to read the TCP data
    *
    * @throws IOException
    * The method throws an IOException exception
    */
   private void closeSocket() throws IOException {
      if (socketChannel != null) {
         socketChannel.close();
         String arg = host + ":" + port;
         EventLog.instance().info(LogMessage.M223, getNodeID(), arg);
         // Cleared, so a second close neither closes again nor logs M223 again.
         socketChannel = null;
      }
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   synchronized public boolean getPortEnabled() {
      return portEnabled;
   }

   synchronized public void setPortEnabled(boolean portEnabled) {
      this.portEnabled = portEnabled;
   }

   public SocketChannel getSocketChannel() {
      return socketChannel;
   }

   public boolean isIsBlocking() {
      return isBlocking;
   }

   public void setIsBlocking(boolean isBlocking) {
      this.isBlocking = isBlocking;
   }
}

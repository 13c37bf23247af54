/*
 * Transfers files over an FTDI USB device using checksummed packets and selective retransmission.
 * Each packet is the header '$TXF', three big-endian 32-bit fields (packet size, packet number,
 * data size), up to 4096 data bytes and an Adler32 checksum of everything before it. Packets are
 * numbered from 1, and a packet with data size 0 marks the end of the file. sendFile streams all
 * packets and then answers '$RESEND n' requests until '$RXDONE' arrives, while recvFile places
 * packet n at offset (n-1)*4096 and sends one of those replies on each EOF packet. Reads go
 * through recvProtocolData, and both sides stop after 15 seconds without incoming data.
 */
package com.lorremex.dacnet.source.filetransfer;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.Adler32;

public class LorremexUSBFileTransferProtocol implements FileTransferProtocol {
	
  /**
   * Optional; every send and receive path checks it for null before notifying it.
   */
  private FileTransferListener listener;
  private Device device;

  public LorremexUSBFileTransferProtocol(Device device)	{
			this.device = device;
	}

  public  void  setListener(FileTransferListener listener)
	{
    this.listener = listener;
  }

  /**
   * The largest payload per packet, and also the stride between packets in the file, so packet n
   * always lands at byte offset (n-1)*4096.
   */
  static private final int max_data_size = 4096;
  /**
   * Twenty bytes of framing: the 4-byte header, three 4-byte fields and the 4-byte checksum,
   * giving 4116.
   */
  static private final int max_packet_size = max_data_size+20;
  static private final byte CMD_START = '$';
  static private final byte[] HEADER  = new byte[] { CMD_START, 'T','X','F' };
  /**
   * On the wire, RESEND is followed by a space, the decimal packet number and a newline; RXDONE is
   * followed by a newline only.
   */
  static private final byte[] RESEND  = new byte[] { CMD_START,'R','E','S','E','N','D' };
  static private final byte[] RXDONE  = new byte[] { CMD_START,'R','X','D','O','N','E' };

  // Message fields of SATUSBSpec and max value protocol has to deal with
  static private final int uint_4_size = 4;
  static private final int header_size = 4;
  static private final int chksum_size = 4;

  /**
   * Inactivity limit in milliseconds for both directions; it restarts each time data arrives.
   */
  static private final int time_limit = 15000;

  // Wait after each packet write, in milliseconds
  static private final int send_wait = 100;

    public static int getMaxDataSize() {
        return max_data_size;
    }

  /**
   * Runs one blocking device.read on its own thread, so that the waiting thread can sleep for a
   * bounded time instead of blocking. The byte count, or the IOException, is left in fields for
   * the waiter to collect.
   */
  protected class ReceiveData  implements Runnable  {

    private Thread       waitThread;   //  Thread to interrupt when need main thread
    private byte[]       data;         // Data read from serial port
    private int          rxBytes;      // Number of bytes trying to read from device
    protected IOException ioException; // ioException thrown by device.read

    private int bytesRead;

    protected ReceiveData(Thread waitThread, byte[] data, int rxBytes) {
        this.waitThread = waitThread;
        this.data = data;
        this.rxBytes = rxBytes;
        this.bytesRead = 0;
        this.ioException = null;
    }

    public int  getBytesRead ()
    {
        return bytesRead;
    }

    @Override
    public void  run()
    {
        try
        {
            bytesRead = device.read( data, 0, rxBytes );
        }
        catch (IOException ioEx)
        {
            ioException = ioEx;
        }
        // The interrupt is sent whether the read succeeded or failed, so it wakes recvProtocolData
        // early in both cases.
        waitThread.interrupt();
    }
  }
    /**
     * Returns the number of bytes the helper thread read into data. The caller sleeps for at most
     * 5 seconds, and the helper's interrupt ends that sleep as soon as the read returns. An
     * IOException from the read is rethrown here, on the calling thread.
     */
    private int recvProtocolData( byte[] data, int rxBytes)
        throws IOException, CommInterfaceException
    {
        Thread currentThread = Thread.currentThread();
        ReceiveData receiver = new ReceiveData( currentThread, data, rxBytes);
 		Thread     receiverThread = new Thread( receiver, "FileTransferProtocol" );
        receiverThread.start();

        // Wait for the reader thread, which interrupts this thread when done
        try
        {
            int sleepTime = 5000 ;
			Thread.sleep(sleepTime);        
        }
        catch (InterruptedException intEx)
        {
			// Clears any interrupt status still set, so that a later sleep on this thread is not
			// cut short.
			Thread.interrupted();
        }

        if( receiver.ioException != null )
            throw receiver.ioException;
        return receiver.getBytesRead();
    }

  /**
   * Reads four bytes as a big-endian unsigned value: bytes 00 00 10 14 give 0x1014, which is 4116.
   * If fewer than four bytes remain from offset, it returns 0 instead of throwing.
   */
  static private long bytes4ToUInt32(byte[] b, int offset)
  {
    long ret_val = 0;
    if( uint_4_size <= (b.length-offset) ) {
      for(int i = 0; i < (uint_4_size-1); i++) {
        ret_val |= (b[offset + i] & 0x000000ff);
        ret_val <<= 8;
      }
      ret_val |= (b[offset + (uint_4_size-1)] & 0x000000ff);
    }
    return ret_val;
  }

  /**
   * The big-endian inverse of bytes4ToUInt32: byte 3 holds bits 0-7 and byte 0 holds bits 24-31,
   * so 4116 becomes 00 00 10 14. Bits above 32 are dropped.
   */
  static private byte[] UInt32To4Bytes(long value)  {
    byte [] b = new byte[uint_4_size];
    for (int i = (uint_4_size-1), shiftBy = 0; shiftBy < (8*uint_4_size); shiftBy += 8, i--) {
      b[i] = (byte)((value >>> shiftBy) & 0xff);
    }
    return b;
  }

  static private long calcAdler32Checksum(int offset, int len, byte[] buffer) {
    Adler32 adler32 = new Adler32();
    adler32.update(buffer, offset, len);
    return adler32.getValue();
  }

  /**
   * Returns true while reply could still grow into cmd plus an argument: its leading bytes must
   * match cmd, and no separator may follow them. For '$RESEND', the input '$RES' gives true, '$RX'
   * gives false at the 'X', and '$RESEND 1' followed by a newline gives false at the newline.
   */
  static private boolean isPartialCommand(byte[] reply, int reply_size, byte[] cmd, char linesep) {
    for (int i = 0; i < reply_size; i++) {
      if ( (i < cmd.length) ? (reply[i] != cmd[i]) : (reply[i] == linesep) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Fills the three fields after the header already in packet, then copies the payload and appends
   * the Adler32 of the first packet_size-4 bytes. Bytes between the payload and the checksum keep
   * their earlier contents but are still covered by the checksum. The whole buffer is written, so
   * every packet on the wire is max_packet_size long.
   */
  private void sendPacket(int packet_size, int used_packet_num, int used_data_size, byte[] data, byte[] packet) throws FTD2xxException
  {
    byte [] bps = LorremexUSBFileTransferProtocol.UInt32To4Bytes(packet_size);
    byte [] bpn = LorremexUSBFileTransferProtocol.UInt32To4Bytes(used_packet_num);
    byte [] bds = LorremexUSBFileTransferProtocol.UInt32To4Bytes(used_data_size);
    System.arraycopy(bps, 0, packet, header_size , uint_4_size);
    System.arraycopy(bpn, 0, packet, header_size + uint_4_size, uint_4_size);
    System.arraycopy(bds, 0, packet, header_size + 2*uint_4_size, uint_4_size);
    System.arraycopy(data, 0, packet, header_size+3*uint_4_size, used_data_size);

    // Calculate Adler32 checksum on everything in packet before the Adler32 checksum
    long adler32 = LorremexUSBFileTransferProtocol.calcAdler32Checksum(0, packet_size-chksum_size, packet);
    byte [] bad = LorremexUSBFileTransferProtocol.UInt32To4Bytes(adler32);
    System.arraycopy(bad,0,packet,packet_size-chksum_size, uint_4_size);

    EventLog.instance().debug( " PS "+ packet_size + " PN "+ used_packet_num  +
                               " DS "+ used_data_size + " Adler32 "+ Long.toHexString(adler32),
                               "DataAcquisition");

    EventLog.instance().trace("Sending-->"+new String(packet)+"<--","DataAcquisition");

    device.write(packet,0,packet.length);
    try
    {
      // This pause limits an upload to at most ten packets a second.
      Thread.sleep(send_wait);
    }
    catch (InterruptedException intEx)
    {
        // nop
    }
  }

  /**
   * Marks a packet valid only when its declared data plus 20 bytes of framing fits within
   * buffer_size and its stored Adler32 matches a fresh one. Only a valid packet records its data
   * size. packet_number must already be within both arrays, which recvFile ensures by growing them
   * first.
   */
  private static void validatePacket( int  packet_number, int data_size, int buffer_size, int packet_size,
    int packet_start, byte[] buffer, boolean[] packet_valid, int[] packet_data_size)
  {
    long adler32 = bytes4ToUInt32(buffer,packet_start+packet_size-chksum_size);

    EventLog.instance().debug(" PS "+ packet_size + " PN "+ packet_number +
                              " DS "+ data_size + " Adler32 "+ Long.toHexString(adler32),
                              "DataAcquisition");

    if( (data_size + header_size + 3*uint_4_size + chksum_size) <= buffer_size ) {

      // Check the Adler32 checksum
      long adler32calc = LorremexUSBFileTransferProtocol.calcAdler32Checksum(packet_start, packet_size - chksum_size, buffer);

      packet_valid[packet_number] =  (adler32 == adler32calc) ?  true:false;

      if(false == packet_valid[packet_number]) {
        EventLog.instance().debug("Adler32: " + Long.toHexString(adler32)+" "+Long.toHexString(adler32calc),"DataAcquisition");
      }

      if(packet_valid[packet_number]) {
        packet_data_size[packet_number] = data_size;
      }
    }
    else {
      packet_valid[packet_number] = false;
    }
  }

  private void writePacketData( RandomAccessFile outputFile, boolean doAppend, int wrt_packet_num, int  packet_num,
    int packet_start, int data_size, byte[] buffer)
    throws IOException
  {
    // A zeroed block of one packet's payload, used to hold the place of packets that have not yet
    // arrived.
    byte[] blank_data = new byte[max_data_size];

    // Append mode writes at the current end of the file, so skipped numbers are padded first to
    // keep packet n at offset (n-1)*4096. For example, with wrt_packet_num 2 and packet_num 5, two
    // blank blocks stand in for packets 3 and 4, and the data then starts at 16384. Seek mode
    // overwrites a block at its fixed offset instead.
    if(doAppend) {
      for (int i = wrt_packet_num; i < (packet_num-1); i++) {
        outputFile.write(blank_data,0,max_data_size);
      }
      outputFile.write(buffer,packet_start+header_size+3*uint_4_size,data_size);
    }
    else {
      long file_offset = (packet_num-1)*max_data_size;
      outputFile.seek(file_offset);
      outputFile.write(buffer,packet_start+header_size+3*uint_4_size,data_size);
    }
  }

  /**
   * Checks slots 1 to max_packet_num (slot 0 is unused), then sends '$RXDONE' if all are valid.
   * Otherwise it sends '$RESEND' with only the lowest invalid number, so gaps are requested one
   * per EOF packet; if slots 2 and 3 are invalid, it sends '$RESEND 2'.
   */
  private boolean allPacketsValid( int max_packet_num, boolean[] packet_valid) throws FTD2xxException {
    boolean all_packets_valid = true;

    String msg = "";
    char linesep = '\n';

    for (int i = 1; i <= max_packet_num; i++) {
      if(!packet_valid[i]) {
        all_packets_valid = false;
        break;
      }
    }

    if(all_packets_valid) {
      msg = new String(RXDONE) + linesep;

      EventLog.instance().debug("Sending '$RXDONE'","DataAcquisition");
      device.write(msg.getBytes());
    }
    else {
      for (int i = 1; i <= max_packet_num; i++) {
        if(!packet_valid[i]) {
          msg = new String(RESEND) + " " + i + linesep;

          EventLog.instance().debug("Sending '$RESEND "+ i +"'","DataAcquisition");
          device.write(msg.getBytes());
          break;
        }
      }
    }
    return all_packets_valid;
  }

  /**
   * Returns a new array holding the first data_size bytes of data followed by the bytes actually
   * read. When data_size is 0 the old array is ignored, so data may be null.
   */
  private byte[] readDataBytes( byte[] data, int data_size, int rx) throws IOException, CommInterfaceException
  {
    int have;
    byte[] got = new byte[ rx ];
    byte[] new_data;

    have = recvProtocolData( got, rx );
    if( data_size == 0 ) {
      new_data = Arrays.copyOf( got, have );
    }
    else {
      new_data = new byte[ data_size+have ];
      System.arraycopy(data, 0, new_data,0 , data_size);
      System.arraycopy(got, 0, new_data, data_size , have);
    }
    return new_data;
  }

  /**
   * Sends a file to the deployed TAM by splitting the file into small packets
   * and then receiving validation packets from the TAM.
   *
   * @param sourceFile - the file to be sent
   */
  public void sendFile(File sourceFile) throws IOException, CommInterfaceException{

    // Max size is max_data_size
    int packet_size = max_packet_size;
    byte[] packet = new byte[ packet_size ];
    byte[] data = new byte[max_data_size];

    char linesep = '\n';

    // Main loop variables
    int packet_num = 1;
    int eof_packet_num = 0;

    // The filler matters only for bytes no packet has overwritten, which still count toward the
    // checksum.
    Arrays.fill(packet, (byte) 'Z');

    // The header is written once and reused, because sendPacket touches only the bytes after it.
    System.arraycopy( HEADER, 0, packet, 0, header_size);

    RandomAccessFile inputFile = new RandomAccessFile(sourceFile,"r" );

    // This will be set by main file send loop below
    // then reused in pre-receive loop to read
    // and send pre-packets to TAM
    int numBytesRead;
    int used_data_size;
    int used_packet_num;
    try {
    // Each pass sends one packet, and the loop ends after the first read that returns no data,
    // which goes out as the EOF packet. A 10000-byte file gives packets 1 and 2 with 4096 bytes
    // each, packet 3 with 1808, and EOF packet 4. An 8192-byte file ends with EOF packet 3.
    do {
      EventLog.instance().debug("Sending packet "+ packet_num +".","DataAcquisition");

      numBytesRead = inputFile.read( data );
      used_data_size = 0;
      used_packet_num = packet_num;

      if ( numBytesRead > 0 ) {
        used_data_size = numBytesRead;
      }
      else {
        eof_packet_num = used_packet_num;
      }
      sendPacket( packet_size, used_packet_num, used_data_size, data, packet);
      if( listener != null ) {
        listener.uploadFileData(used_data_size);
      }
      packet_num++;

    } while(used_data_size > 0);
    } finally {
      inputFile.close();
    }

    byte[] reply = null;

    int reply_size = 0;

    EventLog.instance().debug("LorremexUSBFileTransferProtocol sendFile: Looking for rsend or rxdone response", "DataAcquisition");

    // The reply phase ends only after 15 seconds of silence, because each arrival of bytes
    // restarts the limit.
    long timeout = System.currentTimeMillis() + this.time_limit;
    boolean done = false;

    while( (!done) && ( System.currentTimeMillis() < timeout ) )
    {

      int rx;
      rx = (int)device.getReceiveQueueStatus();
      if ( rx > 0 )
      {

        reply = readDataBytes( reply, reply_size, rx);
        reply_size = reply.length;
        timeout = System.currentTimeMillis() + this.time_limit;

        String replyStr = new String(reply);
        EventLog.instance().trace(
            "LorremexUSBFTP sendFile: Bytes read-->" + replyStr + "<--",
            "DataAcquisition");
      }
      else
      {
        try
        {
          int sleepTime = this.send_wait;
          EventLog.instance().trace("LorremexUSBFTP sendFile: No data so sleeping for " + sleepTime,
              "DataAcquisition");
          Thread.sleep(sleepTime);
        }
        // @TODO log what was interrupted and why.
        catch(InterruptedException ex)
        {
          // nop
        }
      }
      if ( reply_size > 0 )
      {
        int new_reply_size;
        byte[] new_reply;
        // Looking for start of command even if means skipping some bytes
        int cmd_pos = 0;
        // Bytes before the first '$' are discarded, so the command checks below can assume that
        // index 0 holds '$'.
        while( ( cmd_pos < reply_size ) && (CMD_START != reply[ cmd_pos ] ) ) { cmd_pos += 1; }
        if ( cmd_pos > 0 )
        {
          // TODO Check if there is a performance problem from shrinking reply array by one byte
          new_reply_size = reply_size - cmd_pos;
          new_reply       = new byte[new_reply_size];
          System.arraycopy( reply, cmd_pos, new_reply, 0, new_reply_size );
          reply_size = new_reply_size;
          reply = new_reply;
        }
      }
      // Ten bytes is the shortest complete RESEND: '$RESEND', a space, one digit and a newline.
      // The number is the bytes between the space and the final newline; '$RESEND 12' plus a
      // newline is 11 bytes, leaving 11-9 = 2 digits.
      if ( reply_size >= RESEND.length + 3)
      {
          if(    reply[1]=='R' && reply[2]=='E' && reply[3]=='S'
                  && reply[4]=='E' && reply[5]=='N' && reply[6]=='D'
                  && reply[reply_size-1] == linesep )
          {

            byte[] num_reply = new byte[reply_size-RESEND.length-2];
            System.arraycopy(reply,RESEND.length+1,num_reply,0,(reply_size-RESEND.length-2));
            packet_num = Integer.parseInt(new String(num_reply));

            EventLog.instance().debug("Must resend packet "+ packet_num,"DataAcquisition");

            // The input was closed after the first phase, so it is reopened to fetch only the
            // requested block.
            inputFile = new RandomAccessFile(sourceFile,"r" );
            long file_offset = (packet_num-1)*max_data_size;

            inputFile.seek(file_offset);
            numBytesRead = inputFile.read( data );
            inputFile.close();
            used_packet_num = packet_num;
            used_data_size = 0;

            if ( numBytesRead > 0 ) {
              used_data_size = numBytesRead;

              sendPacket( packet_size, used_packet_num, used_data_size, data, packet);
              if( listener != null ) {
                listener.uploadFileData(used_data_size);
              }
            }
            // Send the EOF packet again
            used_data_size = 0;
            // The EOF packet is repeated after each resend so that the receiver checks
            // completeness again and replies.
            sendPacket( packet_size, eof_packet_num, used_data_size, data, packet);
            reply = null;
            reply_size = 0;
          }
          else if ( !isPartialCommand( reply, reply_size, RESEND, linesep ) )  // Skip to next byte and try again
          {
            // A reply that can no longer become a RESEND loses its first byte, and the '$' scan
            // then moves to the next command start.
            byte[] new_reply = new byte[reply_size-1];
            System.arraycopy( reply, 1, new_reply, 0, reply_size-1 );
            reply = new_reply;
            reply_size -= 1;
          }
      }
      else  // Looking for at least RXDONE
      {
        // Below ten bytes only RXDONE can be complete. It needs seven bytes and is matched on its
        // letters alone, without waiting for the newline.
        if ( reply_size >= RXDONE.length)
        {
          if( reply[1]=='R' && reply[2]=='X' && reply[3]=='D' && reply[4]=='O'
                  && reply[5]=='N' && reply[6]=='E'){

            EventLog.instance().debug("Match RXDONE.","DataAcquisition");

            done = true;
          }
          else if ( !isPartialCommand( reply, reply_size, RESEND, linesep ) )
          {
            EventLog.instance().debug("Not match RXDONE.","DataAcquisition");
            byte[] new_reply = new byte[reply_size-1];
            System.arraycopy( reply, 1, new_reply, 0, reply_size-1 );
            reply = new_reply;
            reply_size -= 1;
          }
        }
      }
    }
    // A timeout without RXDONE only logs an error, and the method returns normally.
    if(!done){
      EventLog.instance().error(LogMessage.M6203,"DataAcquisition");
    }
  }

  /**
   * This method receives the file for the TAM over USB.
   *
   * @param destinFile - the file to receive the serial data
   * @throws IOException
   * @throws CommInterfaceException 
   */
  public void recvFile(File destinFile) throws IOException, CommInterfaceException{

    // Variables for re-sending packets
    boolean[] packet_valid = new boolean[64];
    // Indexed by packet number, with slot 0 unused. Both arrays start at 64 entries and are
    // doubled together.
    int[] packet_data_size = new int[64];
    int wrt_packet_num;
    int max_packet_num;

    // Main loop variables
    byte[] buffer = null;
    boolean doAppend = true;
    int buffer_size = 0;
    int packet_num, packet_size, data_size;
    int packet_start = -1;
    int new_packet_valid_size, new_packet_data_size_size;
    // Index of element of array to read next packet - Entry 0 ignored
    wrt_packet_num       = 0;
    // Stays -1 until the first packet with a good checksum arrives.
    max_packet_num       = -1;

    Arrays.fill(packet_valid, false);

    // An existing file is removed so that append-mode writes start from an empty file.
    if(destinFile.exists() && destinFile.delete())
    {
    	EventLog.instance().debug("[File Transfer] Deleted File: "+ destinFile, "DataAcquisition");
    }

    // Mode 'rws' makes each write reach the storage device synchronously, together with the file
    // metadata.
    RandomAccessFile  outputFile = new RandomAccessFile( destinFile, "rws" );
    EventLog.instance().debug("[File Transfer] Opened File: "+ destinFile, "DataAcquisition");

    long timeout = System.currentTimeMillis() + this.time_limit;

    try {
    // Each pass drains the device queue into buffer and then handles at most one packet. Packets
    // left in the buffer are handled on later passes without sleeping, since the sleep happens
    // only when the buffer is empty.
    while( System.currentTimeMillis() < timeout )
    {
      // Receive loop: Read any available data from Device and put in buffer
      int rx;
      rx = (int)device.getReceiveQueueStatus();
      while ( rx > 0 )
      {
    	
        buffer = readDataBytes( buffer, buffer_size, rx);
        buffer_size = buffer.length;
        timeout = System.currentTimeMillis() + this.time_limit;
        
        rx = (int)device.getReceiveQueueStatus();
     
      }
      
      if ( buffer_size == 0 )
      {
        // No data so wait a short time before looking for data again
        try
        {
          long sleepTime = this.send_wait;
          EventLog.instance().trace("LorremexUSBFTP recvFile: No data avaliable -- sleeping for "+sleepTime,
                                    "DataAcquisition");
          Thread.sleep(sleepTime);
        }
        // @TODO log what was interrupted and why.
        catch(InterruptedException ex)
        {
          // nop
        }
      }

      if ( ( buffer_size > 0 ) && ( packet_start == -1 ) ) {
        int try_header = 0;
        boolean found_header = false;
        // The search stops 12 bytes short of the end, so any match leaves room for the header and
        // the size field. With no match, packet_start stays -1 and the buffer is kept, so a header
        // split across reads can still be found.
        while (!found_header && try_header < (buffer_size-header_size-2*uint_4_size) ) {
          if(    (HEADER[0] == buffer[try_header])
              && (HEADER[1] == buffer[try_header + 1])
              && (HEADER[2] == buffer[try_header + 2])
              && (HEADER[3] == buffer[try_header + 3]) )
          {
            found_header = true;
            packet_start = try_header;
          }
          else {
            try_header++;
          }
        }
        EventLog.instance().debug("[File Transfer] Packet Header found: " + found_header, "DataAcquisition");
      }

      // Looking for Packet Size and check if large enough
      if ( (buffer_size > 0) && (packet_start>=0) && ((packet_start+2*uint_4_size) < buffer_size) )
      {
        packet_size = (int)bytes4ToUInt32(buffer,packet_start+uint_4_size);

        // 20 is the framing with no data and max_packet_size is the framing with 4096 bytes. Any
        // other size means a false header match and goes to the else branch.
        if ( 20 <= packet_size && packet_size <= max_packet_size )
        {
          // Wait for more data until the whole packet is in the buffer
          if ( (packet_start+packet_size) <= buffer_size )
          {
            // This is reached only once the whole declared packet is buffered; until then
            // packet_start is kept and later passes retry with more data.
            packet_num = (int)bytes4ToUInt32(buffer,packet_start+header_size+uint_4_size);
            data_size = (int)bytes4ToUInt32(buffer,packet_start+header_size+2*uint_4_size);
            boolean checksum_ok = bytes4ToUInt32(buffer,packet_start+packet_size-chksum_size)
                == calcAdler32Checksum(packet_start, packet_size-chksum_size, buffer);

            String msg = "[File Transfer] Received Data Packet: " + packet_num;
            EventLog.instance().debug(msg, "DataAcquisition");

            // If larger then update max_packet_num
            if( checksum_ok && packet_num > max_packet_num ) {
              // Only checksum-verified numbers raise max_packet_num or resize the arrays, so a
              // number field from a corrupted packet changes neither.
              max_packet_num = packet_num;
            }

            // While array not big enough at this size double its size
            while( checksum_ok && ! (packet_num < packet_valid.length))
            {
               // Doubling repeats until packet_num fits: 64 becomes 128 for packet 100, and 256
               // for packet 200.
               new_packet_valid_size = 2*packet_valid.length;
               boolean[] new_packet_valid = new boolean[ new_packet_valid_size ];
               System.arraycopy(packet_valid,0,new_packet_valid,0,packet_valid.length);
               packet_valid = new_packet_valid;

               new_packet_data_size_size = 2*packet_data_size.length;
               int[] new_packet_data_size = new int[ new_packet_data_size_size ];
               System.arraycopy(packet_data_size,0,new_packet_data_size,0,packet_data_size.length);
               packet_data_size = new_packet_data_size;
            }

            if( checksum_ok ) {
              validatePacket( packet_num, data_size, buffer_size, packet_size, packet_start, buffer, packet_valid, packet_data_size );
            }

            // Data packets are written as soon as they validate. A packet with a bad checksum is
            // skipped here and requested later through RESEND.
            if(data_size > 0) {

              if(checksum_ok && packet_valid[packet_num]) {
                  if( listener != null ) {
                      listener.downloadFileData(data_size);
                  }

                String logMsg = "[File Transfer] Writing Valid Packet: " + packet_num;
                EventLog.instance().debug(logMsg, "DataAcquisition");

                writePacketData( outputFile, doAppend, wrt_packet_num, packet_num, packet_start, data_size, buffer );
                wrt_packet_num = packet_num;
              }
            }
            else if( checksum_ok ) {
              // A valid zero-size packet is the EOF marker. If all packets up to it are valid the
              // transfer ends; otherwise a RESEND has gone out, and later packets overwrite blocks
              // at fixed offsets instead of appending.
              String logMsg = "[File Transfer] Received EOF Packet: " + packet_num;
              EventLog.instance().debug(logMsg, "DataAcquisition");

              if( allPacketsValid( max_packet_num, packet_valid) ) {
                break;
              }
              else{
                doAppend = false;
              }
            }

            // The handled packet and any junk before its header are removed, and the header search
            // restarts on what remains.
            int new_buffer_size = buffer_size-(packet_start+packet_size);
            byte[] new_buffer;

            if(new_buffer_size > 0) {
              new_buffer = new byte[ new_buffer_size ];
              System.arraycopy( buffer, packet_start+packet_size, new_buffer, 0, new_buffer_size );
              buffer = new_buffer;

            }
            else{
              buffer = null;
            }
            buffer_size = new_buffer_size;
            packet_start = -1;
          }
        }
        else {
          // On an impossible size only the four header bytes are dropped, so a real header inside
          // the false packet can still be found.
          int new_buffer_size = buffer_size-(packet_start+uint_4_size);
          byte[] new_buffer;

          if(new_buffer_size > 0) {
            new_buffer = new byte[ new_buffer_size ];
            System.arraycopy( buffer, packet_start+uint_4_size, new_buffer, 0, new_buffer_size );
            buffer = new_buffer;
          }
          else{
            buffer = null;
          }
          buffer_size = new_buffer_size;
          packet_start = -1;
          
          EventLog.instance().warn(LogMessage.M6202,"DataAcquisition",packet_size);
        }
      }
    }
    } finally {
      // The file is closed on every exit. This includes the inactivity timeout, which ends the
      // method without error, keeping whatever was written.
      EventLog.instance().debug("[File Transfer] Closing File: "+ destinFile, "DataAcquisition");
      outputFile.close();
    }
  }
}

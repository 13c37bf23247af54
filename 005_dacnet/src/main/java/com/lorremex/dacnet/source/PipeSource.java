/*
 * Feeds telemetry from a piped stream supplied at construction, with no node ID passed to the base
 * class. startReadingTelemetry hands a ReadPipeTelem reader to the base class, which calls back
 * into read and getData. open and toggleSource do nothing, and close only closes the pipe, logging
 * any failure.
 */
package com.lorremex.dacnet.source;

import com.lorremex.dacnet.source.readers.ReadPipeTelem;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;

public class PipeSource extends TelemetrySource {

   private PipedInputStream inputStream;
   private ByteBuffer readBuffer;

   private ReadTelem readTelem;

   public PipeSource(String identifier, PipedInputStream inputStream) {
      super(identifier, null);
      this.inputStream = inputStream;

      readBuffer = ByteBuffer.allocate(2048);
   }

   @Override
   public void open() {
   }

   @Override
   public synchronized void startReadingTelemetry() {
      readTelem = new ReadPipeTelem(this);
      super.startReadingTelemetry(readTelem);
   }

   @Override
   public synchronized void stopReadingTelemetry() {
      super.stopReadingTelemetry(readTelem);
   }

   /**
    * Fills the 2048-byte backing array straight from the pipe, blocking until data arrives. The
    * count returned is the valid prefix of getData, or -1 at end of stream.
    */
   public int read() throws IOException, InterruptedIOException {
      int numBytes = 0;

      readBuffer.clear();

      numBytes = inputStream.read(getData());

      return numBytes;
   }

   /**
    * Returns the buffer's own array rather than a copy, so its contents change on the next read.
    */
   public byte[] getData() {
      return readBuffer.array();
   }

   @Override
   public void close() {
      try {
         inputStream.close();
      } catch (IOException ioEx) {
         EventLog.instance().error(LogMessage.M6248, getNodeID(), ioEx);
      }
   }

   @Override
   public synchronized void toggleSource(boolean enable) {
   }

}

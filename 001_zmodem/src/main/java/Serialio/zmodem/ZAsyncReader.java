package Serialio.zmodem;

import java.io.IOException;
import java.io.InputStream;

/*
 * A simple non-blocking reader backed by a circular buffer
 */
public class ZAsyncReader implements Runnable {
    /**
     * One reader thread fills the ring and callers of read drain it; one slot always stays empty,
     * so at most 1023 bytes are buffered.
     */
    private Thread rdThread;
    private InputStream the_input;
    private static final int BUFFER_SIZE=1024;

    public ZAsyncReader(InputStream input) {
        the_input = input;
    }

    public void run() {
        int c = -1;
        while (!abortRequest) {
            // Full when the write index sits just behind the read index, including the wrap case
            // where the read index is 0 and the write index is 1023.
            while (the_input_pointer == the_read_pointer - 1 ||
	       (the_read_pointer == 0 && the_input_pointer == BUFFER_SIZE - 1)) {
                /* Input buffer is full! */
                try {
                    /* First lets wait for the buffer to be read. If we're blocked for long, there's a problem */
                    Thread.sleep(250);
                }
                catch (InterruptedException e) {
                    if (abortRequest) return;
                }
            } 

            try {
	      /*
	       *  There's no way around this - we have to read byte by byte
	       *  to pretend that this is a non-blocking stream given 
	       *  noncompiant JVMs
	       */
	      if ((c=the_input.read()) == -1) return;
	      the_buffer[the_input_pointer] = c;
            }
            catch (IOException e) {
               // End of stream or an I/O error stops the thread for good; later reads can then
               // only time out.
               return;
            }
            the_input_pointer++;
            if (the_input_pointer==BUFFER_SIZE) {
               the_input_pointer=0;
            }
        }
    }

    public boolean available() {
      return  (the_input_pointer!=the_read_pointer);
    }
    
    /**
     * The timeout is counted in 100 ms polls, so 30 waits about 3 s. The first call starts the
     * reader thread, and once aborted every call returns CAN.
     */
    public int read(long timeout_tenths) throws IOException {
      int c;
      if (abortRequest) return ZMConstants.CAN;
      if (!the_started_flag) {
	rdThread=new Thread(this);
	rdThread.start();
	the_started_flag=true;
      }
      while (!available() && ! abortRequest) {
	if (--timeout_tenths < 0) {
	  throw new IOException("Timed out");
	}
	
	try {
	  Thread.sleep(100);
	} catch (java.lang.InterruptedException e) {
	}
      }
      if (abortRequest) return ZMConstants.CAN;
      c = the_buffer[the_read_pointer];
      the_read_pointer++;
      if (the_read_pointer==BUFFER_SIZE) {
	the_read_pointer=0;
      }
      return c;
    }
    
    /**
     * The interrupt wakes the thread from its full-buffer sleep; a blocked stream read is not
     * guaranteed to return.
     */
    public void abort() {
        abortRequest=true;
	if (rdThread != null)
	  rdThread.interrupt();
    }

    private int [] the_buffer = new int[BUFFER_SIZE];
    private volatile int the_input_pointer=0;
    private volatile int the_read_pointer=0;
    private boolean the_started_flag=false;
    private volatile boolean abortRequest=false;
}

/*
 * read(timeout) polls available() every 100 ms until a byte can be read, the tenths run out
 * (IOException), or abort() makes it return CAN.
 */
package Serialio.zmodem;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Input stream with timed, abortable reads
 */
public class ZInputStream extends FilterInputStream
{
  public ZInputStream(InputStream input)
  {
    super(input);
    
  }

  public int 
  read(long timeout_tenths)
    throws IOException
  {
    if (abortRequest) return ZMConstants.CAN;
    while (available() == 0 && ! abortRequest) {
      // Timeout 3 sleeps three times and throws on the fourth empty check; 0 throws at once.
      if (--timeout_tenths < 0)
	{
	  throw new IOException("Timed out");
	}
      
      try {
	Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    }
    if (abortRequest) return ZMConstants.CAN;
    return read();
  }

  public void abort()
  {
    abortRequest=true;
  }
  private volatile boolean abortRequest=false;
}

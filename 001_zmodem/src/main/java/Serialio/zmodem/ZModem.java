/*
 * Contract for a ZMODEM endpoint: the streams it talks over, its transmit and receive buffers,
 * sending one or many files given as File objects or names, receiving with or without a directory,
 * and closing.
 */
package Serialio.zmodem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

 public interface ZModem {
	 
	 void setOutputStream(OutputStream os);
	 OutputStream getOutputStream();
	 
	 void setInputStream(InputStream is);
	 InputStream getInputStream();
	 
	 void setTxBuffer(byte[] b);
	 byte[] getTxBuffer();

	 void setRxBuffer(byte[] b);
	 byte[] getRxBuffer();
	 
	 void send(File file) throws IOException;
	 void send(String filename) throws IOException;
	 void send(File[] files) throws IOException;
	 void send(String[] filenames) throws IOException;

	 void receive() throws IOException;
	 void receive(File tmpdir) throws IOException;
	 
	 void close() throws IOException;
}

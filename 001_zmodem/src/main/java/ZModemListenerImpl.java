/*
 * Wraps a pair of streams in a ZModemPort and registers itself as that port's listener, so
 * transfer progress arriving through transferBegin, transferData and transferDone is kept in
 * shared fields and printed to standard output. Subclasses call ensureOpen before receive or send,
 * which only forward to the port with a caller-supplied timeout. transferBegin resets the byte
 * count and start time that transferData and transferDone later read, so a summary only describes
 * a transfer once transferBegin has run for it.
 */
import Serialio.zmodem.ZModemListener;
import Serialio.zmodem.ZModemPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

abstract class ZModemListenerImpl implements ZModemListener
{
	private InputStream the_input_stream = null;
	private OutputStream the_output_stream = null;
	private ZModemPort the_port = null;
	private long the_start_hack = 0;
	private long the_byte_count = 0;
	private long the_file_size = 0;
	private String the_filename;
	
	protected ZModemListenerImpl(InputStream in, OutputStream out)
	{
		the_input_stream = in;
		the_output_stream = out;
		
		// ZModemPort takes output first, which is the reverse of this constructor's parameter
		// order.
		the_port = new ZModemPort(out, in);
		
		//Set ZModem port options.
		the_port.setEncodeCtrlChars(false);
		the_port.setTxWindow(WINDOW_SIZE);
		
		//Add listener.
		the_port.addZModemListener(this);
	}
	
	/**
	 * Probes both streams; any IOException from available or flush is replaced by one generic
	 * message, and the original cause is not attached.
	 */
	protected void ensureOpen() throws IOException
	{
		try
		{
			the_input_stream.available();
			the_output_stream.flush();
		}
		catch (IOException e)
		{
			throw new IOException("ZModem connection has been closed.");
		}
	}

	public void transferBegin(String filename, long file_size)
	{
		the_filename = filename;
		the_file_size = file_size;
	
		the_start_hack = System.currentTimeMillis();
		the_byte_count = 0;
		
		System.out.println("Starting transfer of " + filename);
	}
	
	public void transferData(long current_bytes) 
	{
		the_byte_count = current_bytes;
		System.out.println("Transferred " + current_bytes + " of " + the_file_size + " bytes");
	}
	public void transferDone()
	{
		// Success needs the last reported count to equal the announced size: a 1000-byte file
		// whose last transferData said 1000 succeeds, while 900 fails. A null filename means
		// transferBegin never ran.
		if (the_filename != null && the_file_size == the_byte_count)
		{
			// Elapsed milliseconds times 0.001 gives seconds; 1234 ms formats as 1.234 under the
			// pattern 0.###.
			System.out.println(the_filename + " transferred successfully. (" 
				+ the_file_size + " bytes in " + the_time_formatter.format((System.currentTimeMillis() - the_start_hack) * 0.001)
				+ " seconds)");
		}
		else if (the_filename != null)
		{
			System.out.println(the_filename + " transfer failed. (" 
				+ the_byte_count + " of " + the_file_size + " bytes sent in " 
				+ the_time_formatter.format((System.currentTimeMillis() - the_start_hack) * 0.001)
				+ " seconds)");
		}
		else 
		{
			System.out.println("Transfer unable to begin.");
		}
	}
	
	protected void receive(File directory, long timeout_millis) throws IOException
	{
		the_port.receive(directory, timeout_millis);
	}
	
	protected void send(File[] filenames, long timeout_millis) throws IOException
	{
		the_port.send(filenames, timeout_millis);
	}
	
	private static DecimalFormat the_time_formatter = new DecimalFormat("0.###");
	
	private static final int WINDOW_SIZE = 8192;
}

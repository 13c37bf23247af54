/*
 * Public session type over the base class that holds a settable timeout, 5000 ms by default, and
 * applies it to both directory upload and download.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZModemSession extends ZModemListenerImpl
{
	public ZModemSession()
	{
		this(System.in, System.out);
	}
	
	public ZModemSession(InputStream in, OutputStream out)
	{
		this(in, out, 5000);
	}
	
	public ZModemSession(InputStream in, OutputStream out, long timeout_millis)
	{
		super(in, out);
		setTimeoutMillis(timeout_millis);
	}
	
	/**
	 * Negative values are ignored and the previous timeout is kept; zero is accepted.
	 */
	public void setTimeoutMillis(long timeout_millis)
	{
		if (timeout_millis >= 0)
		{
			the_timeout_period = timeout_millis;
		}
	}
	
	public long getTimeoutMillis()
	{
		return the_timeout_period;
	}
	
	public void upload(String directory) throws IOException
	{
		ensureOpen();
		// list returns null when the path is not a listable directory, and then nothing is sent.
		// Every entry name is included, subdirectories too, and none is descended into.
		String[] uploads = new File(directory).list();
		if (uploads != null)
		{
			File[] source = new File[uploads.length];
			for (int i = 0; i<uploads.length; i++)
			{
				source[i] = new File(directory + File.separator + uploads[i]);
			}
			send(source, the_timeout_period);
		}
	}
	public void download(String directory) throws IOException
	{
		ensureOpen();
		receive(new File(directory), the_timeout_period);
	}
	
	private long the_timeout_period = 5000;
}

/*
 * Command-line upload that opens a serial device, stores its streams in fields and passes them to
 * a ZModemSession, which sends every entry of the directory named by the first argument.
 * getSerialStreams must run first, since it fills spIn, spOut and sndName. A failure to open the
 * port is logged, and the stream fields stay null when the session is built.
 */
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class zPutSession
{
	private static final int[] bitRateMap = { 110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
	OutputStream spOut;
	InputStream spIn;

	/**
	 * Holds args[0]; upload lists it as a directory, so a plain file name gives a null list and
	 * nothing is sent.
	 */
	String sndName = "";

	public zPutSession(String[] args)
	{
		try
		{
			getSerialStreams(args);
			
			// Input stream comes first, as ZModemSession expects; the default 5000 ms timeout
			// applies.
			ZModemSession z = new ZModemSession(spIn, spOut);
			z.upload(sndName);
		}
		catch (Exception e)
		{
			// Any exception from setup or upload, including a bad rate argument, is printed here.
			e.printStackTrace();
		}

	}

	public static void main(String[] args)
	{
		new zPutSession(args);
	}

	private void getSerialStreams(String[] args)
	{
		int bitRate = 9600;
		String devName = "";

		String jdkVer = System.getProperty("java.version");
		System.out.println("JDK ver: " + jdkVer);
		String jit = System.getProperty("java.compiler");
		if (jit != null)
			System.out.println("Java compiler: " + jit);

		// Fewer than two arguments prints usage and exits with status 1; otherwise args[0] is the
		// directory and args[1] the device.
		if (args.length < 2)
		{
			PrintUsage();
			System.exit(1);
		}
		else
		{
			sndName = args[0];
			devName = args[1];
		}

		if (args.length > 2)
		{
			bitRate = Integer.parseInt(args[2]);
			// A listed rate is taken from bitRateMap as the matching rate: 9600 stays 9600 and
			// 19200 stays 19200. Other values are kept unchanged.
			for (int i = 0; i < bitRateMap.length; i++)
				if (bitRateMap[i] == bitRate)
					bitRate = bitRateMap[i];
		}

		try
		{
			// Registering the name lets getPortIdentifier resolve a device that enumeration did
			// not find.
			CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL, null);
			CommPortIdentifier port = CommPortIdentifier.getPortIdentifier(devName);
			// Waits at most 1 ms for ownership, so a port held elsewhere fails at once with
			// PortInUseException.
			SerialPort sp = (SerialPort) port.open("zGet", 1);
			// A rate the driver rejects throws UnsupportedCommOperationException here, and spOut
			// and spIn stay null.
			sp.setSerialPortParams(bitRate, 8, 1, 0);
			spOut = sp.getOutputStream();
			spIn = sp.getInputStream();
		}
		catch (UnsupportedCommOperationException ex)
		{
			Logger.getLogger(zPutSession.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (PortInUseException ex)
		{
			Logger.getLogger(zPutSession.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (NoSuchPortException ex)
		{
			Logger.getLogger(zPutSession.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	private void PrintUsage()
	{
		System.out.println("\nThis program sends files out the serial port");
		System.out.println("using the zmodem protocol.");
		System.out.println("\nEnter the file/directory name as the second parameter.");
		System.out.println("      Note: when a directory name is used, all files in the directory");
		System.out.println("      are sent, however the directory transfer is NOT recursive.");
		System.out.println("Enter the serial device name as the first parameter.");
		System.out.println("Enter the bitrate (optional) as the third parameter.");
		System.out.println("\nThe default parameters are 115200/N/8/1/RTS-CTS");
		System.out.println("\nTo use COM6, enter this command: java zPutSession directory COM6");
		System.out.println("To use COM6 @ 19200bps, enter this command: java zPutSession directory COM6 19200");
	}
}

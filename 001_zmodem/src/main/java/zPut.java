/*
 * Command-line sender: main opens a serial device through RXTX and constructs a zPut, whose
 * constructor calls send on the calling thread. A single file is sent by name, while a directory
 * is expanded to the paths of its direct entries and sent as one batch. Progress callbacks print
 * to standard output, and transferDone terminates the JVM.
 */
import Serialio.zmodem.ZModemListener;
import Serialio.zmodem.ZModemPort;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class zPut implements ZModemListener
{
	private static final int[] bitRateMap = { 110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };

	private long curSize;
	private long begTime = 0;

	public zPut(String sndName, OutputStream sSnd, InputStream sRcv)
	{
		// Stream order is output then input, as ZModemPort takes them; the port logs to
		// output.log.
		ZModemPort zm1 = new ZModemPort(sSnd, sRcv);
		zm1.openLogFile("output.log");
		zm1.addZModemListener(this);
		try
		{
			File snd = new File(sndName);
			if (snd.isDirectory())
			{
				// list returns entry names only, so each one is joined to the directory path
				// below. Subdirectory entries are included as they are and are not descended into.
				String[] fileList = snd.list();
				String[] files = new String[fileList.length];
				for (int i = 0; i < files.length; i++)
					files[i] = snd + File.separator + fileList[i];
				zm1.send(files);
			} else
				zm1.send(sndName);
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		int bitRate = 9600;
		String devName = "";
		String sndName = "";

		String jdkVer = System.getProperty("java.version");
		System.out.println("JDK ver: " + jdkVer);
		String jit = System.getProperty("java.compiler");
		if (jit != null)
			System.out.println("Java compiler: " + jit);

		// Fewer than two arguments prints usage and exits with status 1; otherwise args[0] is the
		// file or directory and args[1] the device.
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
			// A listed rate is taken from bitRateMap as the matching rate: 115200 stays 115200 and
			// 9600 stays 9600. Unlisted rates are kept as given.
			bitRate = Integer.parseInt(args[2]);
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
			// Waits at most 1 ms for ownership, so a busy port fails at once with
			// PortInUseException.
			SerialPort sp = (SerialPort)port.open("zPut", 1);
			sp.setSerialPortParams(bitRate, 8, 1, 0);
			OutputStream spOut = sp.getOutputStream();
			InputStream spIn = sp.getInputStream();
			// Construction performs the send; the object itself is not kept.
			new zPut(sndName, spOut, spIn);
		} 
		catch (UnsupportedCommOperationException ex)
		{
			Logger.getLogger(zPut.class.getName()).log(Level.SEVERE, null, ex);
		} 
		catch (PortInUseException ex)
		{
			Logger.getLogger(zPut.class.getName()).log(Level.SEVERE, null, ex);
		} 
		catch (NoSuchPortException ex)
		{
			Logger.getLogger(zPut.class.getName()).log(Level.SEVERE, null, ex);
		} 
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public void transferBegin(String fname, long fileSize)
	{
		System.out.println("Sending " + fname + ", size: " + fileSize);
		curSize = fileSize;
		begTime = System.currentTimeMillis();
	}

	public void transferData(long currentBytes)
	{
		System.out.print("Bytes sent: " + currentBytes + "\r");
	}

	public void transferDone()
	{
		long endTime = System.currentTimeMillis();
		// Elapsed time is in milliseconds, e.g. a begin at 1000 and a done at 3500 prints 2500.
		long totTime = endTime - begTime;
		System.out.println("\nSend Time: " + totTime);
		// Ends the whole JVM as soon as any transfer completes, whatever its outcome; status -1
		// shows as 255 on Unix-like systems.
		Runtime.getRuntime().exit(-1);
	}

	static int PrintUsage()
	{
		System.out.println("\nThis program sends a file out the serial port");
		System.out.println("using the zmodem protocol.");
		System.out.println("\nEnter the file/directory name as the first parameter.");
		System.out.println("      Note: when a directory name is used, all files in the directory");
		System.out.println("      are sent, however the directory transfer is NOT recursive.");
		System.out.println("Enter the serial device name as the second parameter.");
		System.out.println("Enter the bitrate (optional) as the third parameter.");
		System.out.println("\nThe default parameters are 115200/N/8/1/RTS-CTS");
		System.out.println("\nTo use COM6, enter this command: java zPut file COM6");
		System.out.println("To use COM6 @ 19200bps, enter this command: java zPut file COM6 19200");
		return (0);
	}
}

/*
 * Command-line receiver that opens a serial device through RXTX, then runs a ZModem receive into a
 * directory on a background thread while main waits on it. The constructor wires the port's
 * streams into a ZModemPort, logs to input.log, registers itself as listener and starts the
 * thread, so receiving begins before the constructor returns. Listener callbacks print progress,
 * and transferDone calls abort on the port whenever a transfer finishes.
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

public class zGet implements ZModemListener, Runnable
{
	private static final int[] bitRateMap = 
    { 110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };

	private long curSize;
	private long begTime = 0;
	protected ZModemPort zm1;
	/**
	 * Runs run(); main joins it so the serial port stays open until receiving ends.
	 */
	private Thread getTask;
	private File dir;

	public zGet(String rcvDir, OutputStream sSnd, InputStream sRcv)
	{
		zm1 = new ZModemPort(sSnd, sRcv);
		zm1.openLogFile("input.log");
		zm1.addZModemListener(this);
		dir = new File(rcvDir);
		// Started last, after zm1 and dir are assigned, because run reads both.
		getTask = new Thread(this);
		getTask.start();
	}

	public void run()
	{
		try
		{
			// Any exception, not only IOException, is caught and printed, so the thread ends and
			// main's join returns.
			zm1.receive(dir);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void abort()
	{
		System.out.println("***** zGet.abort *****");
		zm1.abort();
	}

	public static void main(String[] args)
	{
		int bitRate = 9600;
		String devName = "";
		String rcvDir = "rcv";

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
			rcvDir = args[0];
			devName = args[1];
		}

		if (args.length > 2)
			bitRate = Integer.parseInt(args[2]);
		
		try
		{
			// Registers the name as a serial port so getPortIdentifier can resolve it even when
			// enumeration did not list it; open then waits at most 1 ms for ownership.
			CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL, null);
			CommPortIdentifier port = CommPortIdentifier.getPortIdentifier(devName);
			SerialPort sp = (SerialPort)port.open("zGet", 1);
			try
			{
				sp.setSerialPortParams(bitRate, 8, 1, 0);
				OutputStream spOut = sp.getOutputStream();
				InputStream spIn = sp.getInputStream();
				zGet zg = new zGet(rcvDir, spOut, spIn);
				zg.getTask.join();
			}
			catch (InterruptedException ex)
			{
				// Restores the interrupt flag; the finally block still closes the port.
				Thread.currentThread().interrupt();
			}
			finally
			{
				sp.close();
			}
		} 
		catch (NoSuchPortException ex)
		{
			ex.printStackTrace();
		} 
		catch (PortInUseException ex)
		{
			ex.printStackTrace();
		} 
		catch (UnsupportedCommOperationException ex)
		{
			ex.printStackTrace();
		} 
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public void transferBegin(String fname, long fileSize)
	{
		System.out.println("Receiving " + fname + ", size: " + fileSize);
		curSize = fileSize;
		begTime = System.currentTimeMillis();
	}

	public void transferData(long currentBytes)
	{
		System.out.print("Bytes received: " + currentBytes + "\r");
	}

	public void transferDone()
	{
		long endTime = System.currentTimeMillis();
		// begTime comes from transferBegin and is printed in milliseconds, e.g. a begin at 1000
		// and a done at 3500 prints 2500.
		long totTime = endTime - begTime;
		System.out.println("\nReceive Time: " + totTime);
		zm1.abort();
	}

	static int PrintUsage()
	{
		String banner = "Copyright (c) 1998-2000 Example Works, All Rights Reserved.";
		String ver = "SimpleModem Ver 2.0";
		System.out.println(ver + "\r\n" + banner);
		
		System.out.println("\nThis program receives a file from the serial port");
		System.out.println("using the zmodem protocol");
		System.out.println("\nEnter the directory name as the first parameter.");
		System.out.println("Enter the serial device name as the second parameter.");
		System.out.println("Enter the bitrate (optional) as the third parameter.");
		System.out.println("\nThe default parameters are 115200/N/8/1/RTS-CTS");
		System.out.println("The default download folder is download");
		System.out.println("\nTo use COM6, enter this command: java zGet dir COM6 <bitRate>");
		return (0);
	}
}

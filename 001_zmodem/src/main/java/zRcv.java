/*
 * Command-line receiver that opens a serial device at 115200 by default, with RTS/CTS flow control
 * and DTR raised, then receives ZModem files into a directory. The constructor calls receive on
 * the calling thread and logs to input.log. transferDone ends the JVM as soon as a transfer
 * completes.
 */
import Serialio.zmodem.ZModemListener;
import Serialio.zmodem.ZModemPort;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * SimpleModem - This class implements the ZModemListener interface 
 * for receive mode only. 
 */

public class zRcv implements ZModemListener 
{
	private long curSize;
	private long begTime = 0;

	public zRcv (String rcvDir, OutputStream sSnd, InputStream sRcv){
  		ZModemPort zm1 = new ZModemPort(sSnd, sRcv);
  		zm1.openLogFile("input.log");
  		zm1.addZModemListener(this);
		// The absolute path is printed so a relative argument such as rcv shows where files land.
		File dir = new File(rcvDir);
		System.out.println("Receiving files to " + dir.getAbsolutePath());
  		try {
    		zm1.receive(dir);
  		} catch (IOException ex) { 
    			ex.printStackTrace();
  		}
	}	

	public static void main(String[] args){
		// The default here is 115200; the other receivers default to 9600.
		int bitRate = 115200;
		String devName = "";
		String rcvDir = "rcv";

		String jdkVer = System.getProperty("java.version");
		System.out.println("JDK ver: " + jdkVer);
		String jit = System.getProperty("java.compiler");
		if (jit != null) System.out.println("Java compiler: " + jit);

		// Fewer than two arguments prints usage and exits with status 1; otherwise args[0] is the
		// directory and args[1] the device.
		if(args.length < 2){
			PrintUsage();
			System.exit(1);
		}
		else{
			rcvDir = args[0];
			devName = args[1];
		}

		// Any parsed integer goes straight to setSerialPortParams; a non-number throws
		// NumberFormatException before the port is opened.
		if (args.length > 2) bitRate = Integer.parseInt(args[2]);

		try{
			// Registering the name lets getPortIdentifier resolve a device that enumeration did
			// not find.
			CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL, null);
	  		CommPortIdentifier p = 
				CommPortIdentifier.getPortIdentifier(devName);

	  		// Waits at most 1 ms for ownership, so a busy port fails at once.
	  		SerialPort sp = (SerialPort) p.open("zRcv App", 1);
	  		sp.setSerialPortParams(bitRate,
                    			SerialPort.DATABITS_8,
                        		SerialPort.STOPBITS_1,
                         		SerialPort.PARITY_NONE);

	  		// DTR and RTS/CTS flow control in both directions are set after the line parameters
	  		// and before the streams are taken.
	  		sp.setDTR(true);
			int flowMode = SerialPort.FLOWCONTROL_RTSCTS_IN 
				| SerialPort.FLOWCONTROL_RTSCTS_OUT;
	  		sp.setFlowControlMode(flowMode);
	
			OutputStream spOut = sp.getOutputStream();
			InputStream spIn = sp.getInputStream();

			// Construction performs the receive; the object itself is not kept.
			new zRcv(rcvDir, spOut, spIn);
		} 
		catch(Exception ex){ex.printStackTrace();}
	}

  	public void transferBegin(String fname, long fileSize){
    		System.out.println("Receiving " + fname + ", size: " + fileSize);
		curSize = fileSize;
		begTime = System.currentTimeMillis();
  	}

  	public void transferData(long currentBytes){
    		System.out.print("Bytes received: " + currentBytes + "\r");
	
  	}

  	public void transferDone(){
    		long endTime = System.currentTimeMillis();
		// Elapsed time is in milliseconds from transferBegin, e.g. 1000 to 4000 prints 3000.
		long totTime = endTime - begTime;
    		System.out.println("\nReceive Time: " + totTime);
    		// Ends the JVM after the first completed transfer; status -1 shows as 255 on Unix-like
    		// systems.
    		Runtime.getRuntime().exit(-1);
  	}

	static int PrintUsage(){
		System.out.println("\nThis program receives a file from the serial port");
		System.out.println("using the zmodem protocol and javax.comm.SerialPort.");
		System.out.println("\nEnter the directory name as the first parameter.");
		System.out.println("Enter the serial device name as the second parameter.");
		System.out.println("Enter the bitrate (optional) as the third parameter.");
		System.out.println("\nThe default parameters are 115200/N/8/1/RTS-CTS");
		System.out.println("The default download folder is download");
		System.out.println("\nTo use COM6, enter this command: java zRcv dir COM6 <bitRate>");
		return(0);
	}
}

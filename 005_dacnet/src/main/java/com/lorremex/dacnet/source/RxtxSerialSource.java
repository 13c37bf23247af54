/*
 * Drives one serial port through the RXTX library, both as a telemetry source and as a command
 * channel to an instrument. Port name, baud rate and prompt are held in fields and only applied
 * when open is called. open must come before read, readChar, sendCommand or the response methods,
 * since those use the streams it fetches. startReadingTelemetry hands a ReceiveFrameData reader to
 * the base class, which calls back into read and getData. Commands go out with sendCommand, and
 * answers are collected on a helper thread until the prompt appears or time runs out. File
 * transfers go to a separately set FileTransferProtocol.
 */
package com.lorremex.dacnet.source;

import com.lorremex.dacnet.instPkg.BaudRate;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.source.filetransfer.FileTransferProtocol;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.source.readers.ReceiveFrameData;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InstrumentUtil;
import com.lorremex.dacnet.util.LogMsgException;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;

//=============================================================================
// Class RxtxSerialSource.  This is used to allow the TAM read data from the serial ports
//=============================================================================
public class RxtxSerialSource extends TelemetrySource implements ControlSource {

   /**
    * Default line settings are 115200 baud, 8 data bits, 1 stop bit, no parity and no flow
    * control; of these only the baud rate has a setter.
    */
   public static final BaudRate        BAUDRATE_DEF = BaudRate.B115200;
	public static final int        FLOW_CONTROL_DEF = SerialPort.FLOWCONTROL_NONE;
	public static final int 	           DATABITS_DEF = SerialPort.DATABITS_8;
	public static final int 	           STOPBITS_DEF = SerialPort.STOPBITS_1;
	public static final int 		       PARITY_DEF = SerialPort.PARITY_NONE;

	/**
	 * Fixed start bit count, used only by getBitsPerByte.
	 */
	public static final int 		           STARTBITS = 1;

	/**
	 * Size of dataBuffer and the most bytes a single read call takes from the port.
	 */
	public static final int 		           MAX_DATA_BYTES    = 4096;


	/**
	 * Set by open and also by checkPortInUse; close releases the port and sets this back to null.
	 */
	private SerialPort serialPort;
	private InputStream serialInput;
	private OutputStream serialOutput;

	private BaudRate baudRate;
	private int dataBits;
	private int stopBits;
   private int parity;
	private String portName;
   /**
    * Text that a complete instrument response must end with; recvCommandResponse checks for it.
    */
   private String prompt;

   private ReadTelem readTelem;
   /**
    * Shared by read and getData; holds the latest bytes read, with leftovers from earlier, longer
    * reads beyond them.
    */
   private byte[] dataBuffer;

   // The object to control file transfer over this port
   private FileTransferProtocol ftp;


	/**
	 * Only stores settings; the port itself is not touched until open.
	 */
	public RxtxSerialSource(
      String identifier,
      String portName,
      String nodeID,
      String prompt
   )
   {
      super(identifier, nodeID);
      this.portName = portName;
      this.prompt = prompt;

      // Default port settings
      baudRate = BAUDRATE_DEF;
      dataBits = DATABITS_DEF;
      stopBits = STOPBITS_DEF;
      parity = PARITY_DEF;
      ftp = null;

      serialPort = null;

      dataBuffer = new byte[MAX_DATA_BYTES];
   }

	//-------------------------------------------------------------------------
	// setFileTransferProtocol()
	// Method to set the file transfer protocol to use on this connection	
	//-------------------------------------------------------------------------
	synchronized public void setFileTransferProtocol(FileTransferProtocol ftp)
   {
		// Because this setter and both transfer methods are synchronized on this object, the
		// protocol cannot be swapped during a transfer.
		this.ftp = ftp;
	}

	//-------------------------------------------------------------------------
	// Return the serial input stream
	//-------------------------------------------------------------------------
   public InputStream getInputStream()
   {
      return serialInput;
   }

	//-------------------------------------------------------------------------
	// Return the serial output stream
	//-------------------------------------------------------------------------
	public OutputStream getOutputStream()
   {
		return serialOutput;
	}

	//-------------------------------------------------------------------------
	// Return the total bits per byte of this port (Start + Data + Stop)
	//-------------------------------------------------------------------------
   public int getBitsPerByte() 
   {
		// With the defaults, 1 start + 8 data + 1 stop gives 10 bits per byte, since the RXTX
		// constants DATABITS_8 and STOPBITS_1 equal 8 and 1.
		return (STARTBITS + dataBits + stopBits);
	}

   //-------------------------------------------------------------------------
   // startReadingTelemetry()
   //-------------------------------------------------------------------------
   @Override
   synchronized public void startReadingTelemetry()
   {
      EventLog.instance().debug(
         "Entering startReadingTelemetry on RxtxSerialSource", getNodeID()
      );
      // A fresh reader is made on each start and kept in a field, so stopReadingTelemetry can hand
      // the same one back to the base class.
      readTelem = new ReceiveFrameData(this);

      super.startReadingTelemetry(readTelem);
   }

   //-------------------------------------------------------------------------
   // stopReadingTelemetry()
   //-------------------------------------------------------------------------
   @Override
   synchronized public void stopReadingTelemetry()
   {

      super.stopReadingTelemetry(readTelem);
   }

   //-------------------------------------------------------------------------
   // open()
   //-------------------------------------------------------------------------
   public synchronized void open() throws CommInterfaceException
   {

      // Get the port identifier (checking for conflicts, etc.)
      CommPortIdentifier commPortId = null;

      // Check if the port is being used (another application or
      // another Dacnet)
      try
      {
         // Trial open and close of the port; if another owner holds it, open fails here with the
         // port name in the message.
         checkPortInUse(portName);
      }
      catch (LogMsgException ex)
      {
         Object [] extraInfo = new Object[1];
         extraInfo[0] = portName;
         throw new CommInterfaceException(LogMessage.M6811, extraInfo, ex);
      }

      try
      {
         commPortId = CommPortIdentifier.getPortIdentifier(portName);
      }
      catch (NoSuchPortException nspEx)
      {
         throw new CommInterfaceException(LogMessage.M6800, nspEx);
      }

      this.setBaudRate(baudRate);

      // Open the given serial port (and give it a timeout)
      int OPEN_TIMEOUT = 3000;
      try
      {
         // Waits up to OPEN_TIMEOUT, 3000 ms, for a current owner to give the port up before
         // PortInUseException is thrown.
         serialPort = (SerialPort)commPortId.open(
            "FIReCom",
            OPEN_TIMEOUT
         );
      }
      catch (PortInUseException piuEx)
      {
         throw new CommInterfaceException(LogMessage.M6811, piuEx);
      }

      // Setup the serial port for telemetry
      try
      {
         // If any setting is rejected, the port is closed before throwing, so a failed open does
         // not leave it held.
         serialPort.setSerialPortParams(
            baudRate.getBaudRate(),
            dataBits,
            stopBits,
            parity
         );
         serialPort.setFlowControlMode(FLOW_CONTROL_DEF);
         int RECEIVE_TIMEOUT = 2000;
         // Reads on the input stream then return after at most 2000 ms, even when no data comes.
         serialPort.enableReceiveTimeout(RECEIVE_TIMEOUT);
      }
      catch (UnsupportedCommOperationException ucoEx)
      {
         close();
         throw new CommInterfaceException(LogMessage.M6800, ucoEx);
      }

      try
      {
         // The stream failures below also close the port first, for the same reason.
         serialInput = serialPort.getInputStream();
      }
      catch (IOException ioEx)
      {
         close();
         throw new CommInterfaceException(LogMessage.M6800, ioEx);
      }

      try
      {
         serialOutput = serialPort.getOutputStream();
      }
      catch (IOException ioEx)
      {
         close();
         throw new CommInterfaceException(LogMessage.M6800, ioEx);
      }

   }

   /**
    * Takes only what is already buffered, so it returns 0 at once when nothing is waiting.
    * Example: with 5000 bytes available, rxBytes is capped to 4096, at most that many go into
    * dataBuffer, and the rest wait for the next call.
    */
   public synchronized int read() throws IOException
   {

      int rxBytes = 0;
      int bytesRead = 0;
      
      rxBytes = serialInput.available();
      if (rxBytes > 0)
      {
         if (rxBytes > MAX_DATA_BYTES)
         {
            rxBytes = MAX_DATA_BYTES;
         }

         // May return fewer than rxBytes; bytesRead, not rxBytes, is what the trace log and the
         // caller get.
         bytesRead = serialInput.read(dataBuffer, 0, rxBytes);

         String msg = "Frame Data Bytes(" +
            bytesRead + "):" +
            InstrumentUtil.bytesToHexString(
               ArrayUtils.subarray(dataBuffer, 0, bytesRead)
            );

         EventLog.instance().trace(msg, getNodeID());
      }

      return bytesRead;
   }

   @Override
   public byte[] getData()
   {
      // Copies all 4096 bytes, not just the last read, so the caller must use read's return value
      // to know how many are valid.
      return Arrays.copyOf(dataBuffer, dataBuffer.length);
   }

   //-------------------------------------------------------------------------
   // close()
   //-------------------------------------------------------------------------
   public synchronized void close()
   {
      // The null check and reset let close be called again without error, for example after one of
      // open's error paths has already closed the port.
      if (serialPort != null)
      {
         serialPort.close();
         serialPort = null;
      }
   }

   // We have to do this in order to implement the Source abstract method
   @Override
   public synchronized void toggleSource(boolean enable)
   {
   }

	/**
	 * Takes effect only at the next open, when setSerialPortParams applies it.
	 */
	synchronized public void setBaudRate(BaudRate baudRate)
   {
		this.baudRate = baudRate;
	}

	synchronized public BaudRate getBaudRate()
   {
		return baudRate;
	}

	/**
	 * Like the baud rate, a new name is used only by the next open.
	 */
	public void setPortName(String portName)
   {
		this.portName = portName;
	}

	public String getPortName()
   {
		return portName;
	}

   //-------------------------------------------------------------------------
   // checkPortInUse()
   // Checks if the given comm port is being used
   //-------------------------------------------------------------------------
   synchronized public void checkPortInUse(String commPortName)
      throws LogMsgException
   {
      CommPortIdentifier commPortId = null;
      try
      {
         commPortId = CommPortIdentifier.getPortIdentifier(commPortName);
      }
      catch (NoSuchPortException ex)
      {
         throw new LogMsgException(LogMessage.M6800, ex);
      }

      try
      {
         int OPEN_TIMEOUT = 3000;
         // Succeeding here shows the port is free; it is closed at once so open can take it under
         // its own owner name.
         serialPort = (SerialPort)commPortId.open(
            "SerialSource",
            OPEN_TIMEOUT
         );

         // Close the port since we know we can use it
         serialPort.close();
      }
      catch (PortInUseException piuEx)
      {
         Object msgParams[] = new Object[1];
         msgParams[0] = commPortName;
         throw new LogMsgException(LogMessage.M6811, msgParams, piuEx);
      }
   }

	//-------------------------------------------------------------------------
	// readChar()
	// Reads one character if available and echoes it to the other streams
	//-------------------------------------------------------------------------
	public char readChar() throws IOException
   {
		// The result stays 0 when no byte is available.
		char rcvChar = 0;

		int rxBytes = 0;
		rxBytes = serialInput.available();
		if (rxBytes > 0) 
      {
         rcvChar = (char)serialInput.read();
         // Each byte read is also written to every stream from getOutputStreams, so together with
         // sendCommand those streams mirror traffic in both directions.
         for (OutputStream otherStream : this.getOutputStreams())
         {
            otherStream.write(rcvChar);
         }
		}
      
		return rcvChar;
	}

	//-------------------------------------------------------------------------
	// sendCommand()
	// Send a command out the serial port
	//-------------------------------------------------------------------------
   @Override
	synchronized public void sendCommand(String command) throws IOException
   {

		// String.getBytes() encodes with the platform default charset; the same bytes go to the
		// port first and then to each extra stream.
		serialOutput.write(command.getBytes());

		for (OutputStream otherStream : this.getOutputStreams())
      {
			otherStream.write(command.getBytes());
		}
	}

	//-------------------------------------------------------------------------
	// recvCommandResponse(maxWaitTime)
	// These methods wait for a response from the instrument until the
	// prompt is found or until the time runs out. If the response does not
	// end with the prompt (or the given terminator), a CommTimeoutException
	// is thrown. They block the calling thread while waiting.
	//-------------------------------------------------------------------------
   private String getResponse(ControlSourceReceiveResponse receiver, long waitTime) throws IOException
   {
      String response;

      // The receiver runs on its own thread so the wait can be bounded by join; with waitTime 0,
      // join waits until the receiver finishes on its own.
      Thread recvThread = new Thread(receiver, "Response Receiver");
      recvThread.start();
      try
      {
         // An interrupt ends the wait early. The interrupt status is set again.
         recvThread.join(waitTime);
      }
      catch (InterruptedException intEx)
      {
         // Interrupted: stop the receiver and use what was received
         Thread.currentThread().interrupt();
      }
      // stop is called whether join returned through completion, timeout or interrupt, and
      // whatever the receiver holds at that point becomes the response.
      receiver.stop();
      response = receiver.getResponse();
      String msg = "Response: " + response;
      EventLog.instance().trace(msg, getNodeID());
      return response;
   }

	synchronized public String recvCommandResponse(long waitTime) throws IOException, CommInterfaceException
   {
      String response;

      ControlSourceReceiveResponse receiver = new ControlSourceReceiveResponse(this, prompt);
      response = getResponse(receiver, waitTime);

		// A timeout shows up as a response missing the prompt at its end. Example: with prompt
		// ">", a response "OK >" is returned, while a cut-off "OK" throws CommTimeoutException.
		if (!response.endsWith(prompt))
      {
			throw new CommTimeoutException(LogMessage.M6803);
		}

		return response;
	}

	synchronized public String recvCommandResponse(long waitTime, String responseTerm)
      throws IOException, CommInterfaceException
   {
      String response;

      ControlSourceReceiveResponse receiver = new ControlSourceReceiveResponse(this, prompt, responseTerm);

      response = getResponse(receiver, waitTime);

		// Either ending is accepted: with prompt ">" and terminator "END", both "data END" and
		// "data >" pass, and anything else throws.
		if ((!response.endsWith(prompt)) && (!response.endsWith(responseTerm)))
      {
			throw new CommTimeoutException(LogMessage.M6803);
		}

		return response;
	}

	//-------------------------------------------------------------------------
	// getAllSerialPorts()
	// Gets all the serial ports associated with this machine
	//-------------------------------------------------------------------------
	public static TreeMap<String, CommPortIdentifier> getAllSerialPorts()
   {
		// A TreeMap keeps the ports sorted by name; a repeated name keeps the last identifier
		// seen.
		TreeMap<String, CommPortIdentifier> serialPorts = new TreeMap<String, CommPortIdentifier>();

		Enumeration commPorts = CommPortIdentifier.getPortIdentifiers();

		while (commPorts.hasMoreElements()) 
      {
			CommPortIdentifier portId = (CommPortIdentifier)commPorts.nextElement();
			// Ports of any other type, such as parallel ports, are skipped.
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) 
         {
				serialPorts.put(portId.getName(), portId);
			}
		}

		return serialPorts;
	}

	//-------------------------------------------------------------------------
	// getAllSerialPortNames()
	// Gets all the serial port names associated with this machine
	//-------------------------------------------------------------------------
	public static Collection<String> getAllSerialPortNames()
   {
		TreeMap<String, CommPortIdentifier> serialPorts;
		Collection<String> serialPortNames;

		serialPorts = getAllSerialPorts();
		// The key set is a view of a freshly built map, so it is sorted by name and lists only the
		// ports present at this call.
		serialPortNames = (Collection<String>)serialPorts.keySet();

		return serialPortNames;
	}

	//-------------------------------------------------------------------------
	// setDataBuffer()
	//-------------------------------------------------------------------------
	public void setDataBuffer(byte[] dataBuffer)
   {
		// Stores a copy, so later changes to the caller's array do not reach this source.
		this.dataBuffer = Arrays.copyOf(dataBuffer, dataBuffer.length);
	}
	
	//-------------------------------------------------------------------------
	// sendFile()
	// Sends the file to the instrument using the file transfer protocol
	//-------------------------------------------------------------------------
	synchronized public void sendFile(FileTransferListener listener,
                                     File file)
                                     throws IOException, CommInterfaceException
   {
		// setFileTransferProtocol must be called first; without it, both transfer methods throw
		// M6201.
		if (ftp == null) 
      {
			throw new CommInterfaceException(LogMessage.M6201);
		}
		// The listener is replaced on each call, so the protocol reports to whichever caller
		// started the latest transfer.
		ftp.setListener(listener);
		ftp.sendFile(file);
	}
	
	//-------------------------------------------------------------------------
	// recvFile()
	// Gets the file from the instrument using the file transfer protocol
	//-------------------------------------------------------------------------
	synchronized public void recvFile(FileTransferListener listener, 
                                     File file)
                                     throws IOException, CommInterfaceException
   {
		// Same precondition and listener handling as sendFile.
		if (ftp == null) 
      {
			throw new CommInterfaceException(LogMessage.M6201);
		}
		ftp.setListener(listener);
		ftp.recvFile(file);
	}	

}

/*
 * Drives an FTDI USB device through the ftd2xx library, both as a telemetry source and as a
 * command channel. deviceExists picks the device by a stored preference index and sets the device
 * field. It must run before open, readDeviceData, the stream getters and any I/O, which all use
 * that field. Bulk telemetry reads fill a fixed 4096-byte buffer for a ReceiveFrameData reader,
 * while command replies are gathered one character at a time by a ControlSourceReceiveResponse
 * thread under a time limit. Received characters and sent commands are also copied to every extra
 * output stream the base class holds.
 */
package com.lorremex.dacnet.source;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceDescriptor;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.Service;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.source.filetransfer.FileTransferProtocol;
import com.lorremex.dacnet.source.filetransfer.LorremexUSBFileTransferProtocol;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.source.readers.ReceiveFrameData;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InstrumentUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.apache.commons.lang.ArrayUtils;

public class FTDIUSBSource extends TelemetrySource implements ControlSource, USBCommInterface {
	/**
	 * This logger is named after the library's Device class, and the constructor sets it to
	 * WARNING. Because getLogger returns the same logger for the same name, that level applies to
	 * every instance.
	 */
	private static final Logger logger = Logger.getLogger(Device.class.getName());

	public static final int MAX_DATA_BYTES = 4096;
	public static final String USB_DEVICE_IDX = "usb_device_idx";
	// FTDI device properties
	public int usbDeviceIdx = Preferences.userNodeForPackage(this.getClass()).getInt(USB_DEVICE_IDX, 0);

	// Communication objects
	private Device device;
	private FileTransferProtocol ftp;
	private DeviceDescriptor deviceData;

	private ReadTelem readTelem;

	// Connection and data parsing attributes
	private String prompt;
	/**
	 * Reused by every read, which fills only its first bytesRead bytes.
	 */
	private byte[] dataBuffer;

	// CONSTRUCTOR
	public FTDIUSBSource(String identifier, String nodeID, String prompt) {
		super(identifier, nodeID);
		this.prompt = prompt;

		device = null;
		deviceData = null;

		dataBuffer = new byte[MAX_DATA_BYTES];

		logger.setLevel(Level.WARNING);
	}

	// METHODS
	@Override
	public synchronized void startReadingTelemetry() {
		EventLog.instance().debug("Entering startReadingTelemetry on FTDIUSBSource", this.getNodeID());
		// A new reader is created on each start; stopReadingTelemetry stops the most recent one.
		readTelem = new ReceiveFrameData(this);
		super.startReadingTelemetry(readTelem);
	}

	@Override
	public synchronized void stopReadingTelemetry() {
		super.stopReadingTelemetry(readTelem);
	}

	public synchronized boolean portOpen() {
		// Requires deviceExists to have set device.
		return device.isOpen();
	}

	public synchronized void open() throws CommInterfaceException {
		try {
			device.open();
		} catch (FTD2xxException ftdEx) {
			throw new CommInterfaceException(LogMessage.M6262, new Object[] { getIdentifier() }, ftdEx);
		}
	}

	public synchronized void readDeviceData() throws CommInterfaceException {
		try {
			// The descriptor fetched here is what the manufacturer, description and serial getters
			// read, so they need this call to have succeeded first.
			deviceData = device.getDeviceDescriptor();
		} catch (FTD2xxException ftdEx) {
			throw new CommInterfaceException(LogMessage.M6263, new Object[] { getIdentifier() }, ftdEx);
		}
	}

	/**
	 * Does not block: it returns 0 when the receive queue is empty, so a received zero byte looks
	 * the same as no data to ControlSourceReceiveResponse.
	 */
	public char readChar() throws IOException {
		char rcvChar = 0;
		int rxBytes;
		Collection<OutputStream> otherStreams;
		try {
			rxBytes = (int) device.getReceiveQueueStatus();
			if (rxBytes > 0) {
				rcvChar = (char) device.read();

				// Copy the data for other potential listeners
				otherStreams = getOutputStreams();
				for (OutputStream otherStream : otherStreams) {
					// OutputStream.write(int) keeps only the low 8 bits of the char.
					otherStream.write(rcvChar);
				}
			}
		} catch (FTD2xxException ex) {
			String extraInfo = "ftdiusb source id: " + getIdentifier();
			String node = "DataAcquisition";
			String entity = null;
			// Uses the same message as readDeviceData, filled with this source's id, and wraps the
			// library exception in an IOException so callers handle a single exception type.
			String exMsg = LogMessage.M6263.format(extraInfo, node, entity);
			throw new IOException(exMsg, ex);
		}

		return rcvChar;
	}

	// read method for read thread
	public synchronized int read() throws IOException {
		int rxBytes = 0;
		int bytesRead = 0;

		rxBytes = (int) device.getReceiveQueueStatus();
		if (rxBytes > 0) {
			EventLog.instance().debug("Frame Data Available Bytes: " + rxBytes, this.getNodeID());

			// Caps the read at the buffer size. For example, 5000 queued bytes reads 4096 now and
			// leaves 904 for the next call.
			if (rxBytes > MAX_DATA_BYTES) {
				rxBytes = MAX_DATA_BYTES;
			}
			bytesRead = device.read(dataBuffer, 0, rxBytes);
			EventLog.instance().trace("Frame Data Bytes(" + bytesRead + "):"
					+ InstrumentUtil.bytesToHexString(ArrayUtils.subarray(dataBuffer, 0, bytesRead)), this.getNodeID());
		}

		// Returns 0 when nothing is queued. Only the first bytesRead bytes of getData's copy
		// belong to this read.
		return bytesRead;
	}

	public byte[] getData() {
		// Copies all 4096 bytes, including older bytes beyond the last read count.
		return Arrays.copyOf(dataBuffer, dataBuffer.length);
	}

	public synchronized void close() {
		try {
			if (device != null) {
				device.close();
			}
		} catch (FTD2xxException ftdEx) {
			EventLog.instance().error(LogMessage.M6264, "DataAcquisition", getIdentifier(), ftdEx);
		}
	}

	public synchronized void toggleSource(boolean enable) {

	}

	public synchronized void sendCommand(String command) throws IOException {
		// Purging first drops any unread input, so the next response read begins with the reply to
		// this command.
		device.purgeReceiveBuffer();

		// getBytes uses the platform default charset, both for the device and for the mirrored
		// streams.
		device.write(command.getBytes());

		Collection<OutputStream> otherStreams = getOutputStreams();
		for (OutputStream otherStream : otherStreams) {
			otherStream.write(command.getBytes());
		}
	}

	private String getResponse(ControlSourceReceiveResponse receiver, long waitTime) throws IOException {
		Thread recvThread;
		String response;

		// Wait for response (until a terminator is received or the wait time expires)
		recvThread = new Thread((Runnable) receiver, "Response Receiver");
		recvThread.start();
		try {
			// A waitTime of 0 makes join wait with no limit. An interrupt ends the wait early;
			// the interrupt status is set again.
			recvThread.join(waitTime);
		} catch (InterruptedException intEx) {
			Thread.currentThread().interrupt();
		}
		// stop ends the polling loop after its current pass and rethrows any IOException the
		// receiver caught. If join timed out, the thread may still append one more character.
		receiver.stop();

		// Check response
		response = receiver.getResponse();
		String msg = "Response: " + response;
		EventLog.instance().trace(msg, this.getNodeID());

		return response;
	}

	public synchronized String recvCommandResponse(long waitTime) throws IOException, CommInterfaceException {
		ControlSourceReceiveResponse receiver;
		String response;

		// Wait for response (until prompt is received)
		receiver = new ControlSourceReceiveResponse(this, prompt);
		response = getResponse(receiver, waitTime);

		// A reply that does not end with the prompt, whether empty or partial, is reported as a
		// CommTimeoutException.
		if (!response.endsWith(prompt)) {
			throw new CommTimeoutException(LogMessage.M6803);
		}

		return response;
	}

	public synchronized String recvCommandResponse(long waitTime, String responseTerm) throws IOException,
			CommInterfaceException {
		ControlSourceReceiveResponse receiver;
		String response;

		// Wait for response (until prompt or response terminator is received)
		receiver = new ControlSourceReceiveResponse(this, prompt, responseTerm);
		response = getResponse(receiver, waitTime);

		// With prompt ">" and terminator "OK\r\n", a reply ending "OK\r\n" passes, while one
		// ending "OK" throws.
		if (!response.endsWith(prompt) && !response.endsWith(responseTerm)) {
			throw new CommTimeoutException(LogMessage.M6803);
		}

		return response;
	}

	public void setDataBuffer(byte[] dataBuffer) {
		// Stores a copy, so later changes to the caller's array do not reach this source.
		this.dataBuffer = Arrays.copyOf(dataBuffer, dataBuffer.length);
	}

	public synchronized void sendFile(FileTransferListener listener, File file) throws IOException,
			CommInterfaceException {
		// A new protocol object bound to the current device is created for each transfer and
		// replaces the ftp field.
		ftp = new LorremexUSBFileTransferProtocol(device);
		ftp.setListener(listener);
		ftp.sendFile(file);
	}

	public synchronized void recvFile(FileTransferListener listener, File file) throws IOException,
			CommInterfaceException {
		ftp = new LorremexUSBFileTransferProtocol(device);
		ftp.setListener(listener);
		ftp.recvFile(file);
	}

	public void setFileTransferProtocol(FileTransferProtocol ftp) {

	}

	public synchronized boolean deviceExists(boolean attached) {
		Device[] devices;
		boolean exists;

		// The attached argument survives as the result only if the listing throws. Otherwise the
		// result comes from the listing.
		exists = attached;

		try {
			devices = Service.listDevices();

			if (devices.length > 0) {
				// The stored index must be below the number of listed devices. An out-of-range
				// index throws inside the try, leaves device unchanged, and the result falls back
				// to the argument.
				device = devices[usbDeviceIdx];
				if (device != null) {
					exists = true;
				} else {
					exists = false;
				}
			} else {
				exists = false;
				device = null;
			}
		} catch (Exception genEx) {
			// Any failure is logged only at trace level.
			EventLog.instance().trace("FTD2XX listDevices failure.", "DataAcquisition", this.getIdentifier(), genEx);
		}

		return exists;
	}

	public USBCommInterface getUSBCommInterface() {
		return this;
	}

	public String getDeviceManufacturer() {
		// deviceData is null until readDeviceData succeeds.
		return deviceData.getManufacturer();
	}

	public String getDeviceDescription() {
		return deviceData.getProductDescription();
	}

	public String getDeviceSerialNumber() {
		return deviceData.getSerialNumber();
	}

	@Override
	public synchronized InputStream getInputStream() {
		return device.getInputStream();
	}

	@Override
	public synchronized OutputStream getOutputStream() {
		return device.getOutputStream();
	}
}

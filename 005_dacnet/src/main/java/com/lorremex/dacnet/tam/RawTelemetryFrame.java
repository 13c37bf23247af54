package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.util.Date;

/**
 * This class is used to encapsulate the raw, delimited frames that are produced
 * by the instruments.
 */
public class RawTelemetryFrame implements TelemetryFrame {
	private byte[] frame;
	private byte[] header;
	private Date timeStamp = null;
	private TelemetryFrameDefn frameDefn;
	private boolean isAscii;
	private int length;
	private String sourceId;
	
	/**
	 * Constructs a TelemetryFrame object.
	 */
	public RawTelemetryFrame(Date timeStamp, byte[] header, byte[] frame,
			TelemetryFrameDefn frameDefn) {
		// The source identifier defaults to the empty string.
		this(timeStamp, header, frame, "", frameDefn);
	}
	
	/**
	 * Constructs a TelemetryFrame object.
	 */
	public RawTelemetryFrame(Date timeStamp, byte[] hdr, byte[] frame, String sourceId, 
			TelemetryFrameDefn frameDefn) {
		if (timeStamp != null) {
			this.timeStamp = (Date) timeStamp.clone();
		}
		this.header = (byte[]) hdr.clone();
		this.sourceId = sourceId;
		this.frameDefn = frameDefn;
		isAscii = frameDefn.getIsAscii();
		// This copy is done so that the caller can safely clear the input buffer
		// that was used to read the data from the TelemetrySource.
		copyFrameDataFromArray(frame, hdr.length);
	}
	
    /**
     * Return the identifier of the source of telemetry for this frame.
     */
	public String getTelemSource() {
		return sourceId;
	}
	
	/**
	 * Returns copies so callers cannot change the stored timestamp or bytes.
	 */
	public Date getTimeStamp() {
		if (timeStamp != null) {
			return (Date) this.timeStamp.clone();
		} else {
			return null;
		}
	}

	public byte[] getHeader() {
		return (byte[]) this.header.clone();
	}
	
	public int getHeaderLength() {
		return header.length;
	}

	public byte[] getFrame() {
		return (byte[]) this.frame.clone();
	}

	public int getFrameLength() {
		return length;
	}
	
	public int getTotalLength() {
		return getHeaderLength() + getFrameLength();
	}

	public TelemetryFrameDefn getFrameDefn() {
		return frameDefn;
	}

	public boolean isAscii() {
		return isAscii;
	}

	private void copyFrameDataFromArray(byte[] array, int hdrLength) {
		length = array.length - (hdrLength);
		// An array no longer than the header is logged as a warning and stored as an empty frame.
		if (length <= 0) {
			EventLog.instance().warn(LogMessage.M4310, "DataAcquisition", new String(array));
			frame = new byte[0];
		} else {
			frame = new byte[length];
			for(int i = 0; i < frame.length; i++) {
				frame[i] = array[hdrLength + i];
			}
		}
	}

	@Override
	public String toString() {
		String timeStampStr = (timeStamp != null) ? timeStamp.toString() : "";
		// Decodes the frame bytes with the platform default charset.
		return "[" + timeStampStr + "] [" + new String(frame) + "]";
	}
	
}

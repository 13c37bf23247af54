package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;

import java.util.Date;

/**
 * This class is used to encapsulate the telemetry frames that are produced by the instruments.
 */
public interface TelemetryFrame {
	public byte[] getHeader();
	public int getHeaderLength();
	public byte[] getFrame();
	public int getFrameLength();
	/**
	 * In RawTelemetryFrame, this is header length plus frame length.
	 */
	public int getTotalLength();
	public TelemetryFrameDefn getFrameDefn();
	public Date getTimeStamp();
	public String getTelemSource();
}

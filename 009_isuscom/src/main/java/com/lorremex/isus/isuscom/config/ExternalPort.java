/*
 * Holds the configuration of one numbered external port: whether it is enabled, the header,
 * timestamp flag and terminator used for its output, and the instrument loaded for it. The short
 * constructor sets header and terminator to empty strings and the timestamp flag to false.
 * getInstrument and getFrameDefn return null until setInstrument has run. isModified starts false
 * and changes only through setIsModified, since no other setter touches it.
 */
package com.lorremex.isus.isuscom.config;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.isus.isuscom.Configuration;
import com.lorremex.isus.isuscom.util.ISUSComException;

import java.util.SortedMap;

public class ExternalPort {

	private int number;

	private boolean enable;

	private String portHeader;

	private boolean portTimeStamp;

	private String portTerminator;

	private Instrument instrument;

	private VarAsciiFrameDefn frameDefn;

	private boolean isModified;

	public ExternalPort(int number, boolean enable, String portHeader,
			boolean portTimeStamp, String portTerminator) {

		this.number = number;
		this.enable = enable;
		this.portHeader = portHeader;
		this.portTimeStamp = portTimeStamp;
		this.portTerminator = portTerminator;
		isModified = false;
	}

	public ExternalPort(int number, boolean enable) {
		this.number = number;
		this.enable = enable;
		portHeader = "";
		portTimeStamp = false;
		portTerminator = "";
		isModified = false;
	}

	public int getNumber() {
		return number;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean val) {
		enable = val;
	}

	public String getPortHeader() {
		return portHeader;
	}

	public void setPortHeader(String portHeader) {
		this.portHeader = portHeader;
	}

	public String getPortTerminator() {
		return portTerminator;
	}

	public void setPortTerminator(String portTerminator) {
		this.portTerminator = portTerminator;
	}

	public boolean getPortTimeStamp() {
		return portTimeStamp;
	}

	public void setPortTimeStamp(boolean portTimeStamp) {
		this.portTimeStamp = portTimeStamp;
	}

	/**
	 * Builds the instrument from the file at the given path, then keeps the frame definition
	 * stored under the first key of its sorted frame map, cast to VarAsciiFrameDefn. An empty
	 * frame map makes firstKey throw NoSuchElementException, and a frame of another type makes the
	 * cast throw ClassCastException.
	 */
	public void setInstrument(String instrFilePath) throws ISUSComException {

		instrument = Configuration.createInstrument(instrFilePath);
		SortedMap<String, TelemetryFrameDefn> frameMap = instrument
				.getFrameSequenceMap();
		frameDefn = (VarAsciiFrameDefn) frameMap.get(frameMap.firstKey());
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public VarAsciiFrameDefn getFrameDefn() {
		return frameDefn;
	}

	public boolean getIsModified() {
		return isModified;
	}

	public void setIsModified(boolean isModified) {
		this.isModified = isModified;
	}
}

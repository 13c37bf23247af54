/*
 * Holds the configuration of one serial external port: the shared ExternalPort fields plus line
 * settings (baud rate, parity, data bits), framing settings (sync string, frame length, line-feed
 * terminator flag) and the commands stored for startup and shutdown. The full constructor stores
 * every value as given, with no range checks. The short constructor leaves each serial field at
 * zero, false or the empty string, so the setters must fill them before they hold real settings.
 */
package com.lorremex.isus.isuscom.config;

public class ExternalSerialPort extends ExternalPort {

	private int baudRate;

	private String parity;

	private int dataBits;

	private String frameSync;

	private int frameLength;

	private boolean frameTermLF;

	private String startupCommand;

	private String shutdownCommand;

	public ExternalSerialPort(int number, boolean enable, int baudRate,
			String parity, int dataBits, String frameSync, int frameLength,
			boolean frameTermLF, String startupCommand,
			String shutdownCommand, String portHeader, boolean portTimeStamp,
			String portTerminator) {

		// Header, timestamp and terminator are kept by ExternalPort, which also starts isModified
		// as false.
		super(number, enable, portHeader, portTimeStamp, portTerminator);
		this.baudRate = baudRate;
		this.parity = parity;
		this.dataBits = dataBits;
		this.frameSync = frameSync;
		this.frameLength = frameLength;
		this.frameTermLF = frameTermLF;
		this.startupCommand = startupCommand;
		this.shutdownCommand = shutdownCommand;
	}

	public ExternalSerialPort(int number, boolean enable) {

		super(number, enable);
		baudRate = 0;
		parity = "";
		dataBits = 0;
		frameSync = "";
		frameLength = 0;
		frameTermLF = false;
		startupCommand = "";
		shutdownCommand = "";
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public String getParity() {
		return parity;
	}

	public void setParity(String parity) {
		this.parity = parity;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public String getFrameSync() {
		return frameSync;
	}

	public void setFrameSync(String frameSync) {
		this.frameSync = frameSync;
	}

	public int getFrameLength() {
		return frameLength;
	}

	public void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}

	public boolean getFrameTermLF() {
		return frameTermLF;
	}

	public void setFrameTermLF(boolean frameTermLF) {
		this.frameTermLF = frameTermLF;
	}

	public String getStartupCommand() {
		return startupCommand;
	}

	public void setStartupCommand(String startupCommand) {
		this.startupCommand = startupCommand;
	}

	public String getShutdownCommand() {
		return shutdownCommand;
	}

	public void setShutdownCommand(String shutdownCommand) {
		this.shutdownCommand = shutdownCommand;
	}
}

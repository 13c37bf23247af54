package com.lorremex.shared.command;

/**
 * Base of all instrument commands: holds the command text that an invoker sends to the device.
 * Subclasses build the text in their constructors through setCommand.
 */
public class Command {

	/** Carriage return and line feed, the default command terminator. */
	public static final String CRLF = "\r\n";

	private String command;

	public Command() {
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @return the text sent to the device, terminator included
	 */
	public String getCommand() {
		return command;
	}
}

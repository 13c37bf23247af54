/*
 * Wraps a raw command string and appends a terminator, which is CRLF unless another is given,
 * whenever the command text is requested.
 */
package com.lorremex.shared.command;

public class CustomCommand extends Command {

	String command;
	String terminator;
	
	public CustomCommand(String command) {
		this(command, Command.CRLF);
	}
	
	public CustomCommand(String command, String terminator) {
		this.command = command;
		this.terminator = terminator;
	}
	
	public void setCommand(String value) {
		command = value;
	}
	
	@Override
	public String getCommand() {
		return command + terminator;
	}
}

package com.lorremex.dacnet.config;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

/**
 * A custom validation event handler to process errors for unmarshalling XML
 * data.
 * 
 * 
 */
public class ConfigEventHandler implements ValidationEventHandler {

	/**
	 * These labels begin each message text, and the default branch leaves the label empty.
	 */
	private static final String WARNING_TYPE = "Warning";
	private static final String ERROR_TYPE = "Error";
	private static final String FATAL_TYPE = "Fatal Error";

	private String errorMsg;
	private boolean errorCaught;

	/**
	 * Constructor to init any necessary attributes.
	 */
	public ConfigEventHandler() {
		super();
		errorCaught = false;
		errorMsg = "";
	}

	@Override
	public boolean handleEvent(ValidationEvent event) {
		String errType = "";
		// Set for every severity, so a warning alone also makes getErrorCaught return true.
		errorCaught = true;
		switch (event.getSeverity()) {
		case ValidationEvent.WARNING:
			errType = WARNING_TYPE;
			break;
		case ValidationEvent.ERROR:
			errType = ERROR_TYPE;
			break;
		case ValidationEvent.FATAL_ERROR:
			errType = FATAL_TYPE;
			break;
		default:
		}

		// Now add the error information to the current errorMsg.
		ValidationEventLocator locator = event.getLocator();

		// Each event is appended to the text built up so far, so one handler used for several
		// reads keeps every earlier message.
		errorMsg += errType + ": line: " + locator.getLineNumber() + " col: "
				+ locator.getColumnNumber() + " " + event.getMessage();

		// Returning false tells JAXB to abort the current unmarshal at this event.
		return false;
	}

	/**
	 * Getter that will indicate whether this validation event handler caught an
	 * error.
	 * 
	 * @return true if an error was caught, otherwise false.
	 */
	public boolean getErrorCaught() {
		return errorCaught;
	}

	/**
	 * Getter that will get the error message associated with a error if an
	 * error occurred. The contents of this string is undefined if no error had
	 * occurred.
	 * 
	 * @return The error message associated with an error.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

}

package com.lorremex.shared.response;

//## ---------------------------------------------------------------------------
/**
 * Interface for interacting with the multiple instruments SatCore PKG has to
 * work with and related components which expect to receive specific information
 * at a particular time.
 */
public interface InstrumentPrompts {

	//## -------------------------------------------------------------------------
	/**
	 * Gets the response received when coming out of Acquire Mode and into
	 * Setup Mode. Used to signify that entering Setup Mode was successful.
	 * @return the Setup Mode prompt
	 */
	public String getSetupPrompt();
	
  //## -------------------------------------------------------------------------
	/**
	 * Gets the acknowledgement response expected from the instrument.
	 * @return the acknowledgement response
	 */
	public String getAckResponse();
	
	
	//## -------------------------------------------------------------------------
	/**
	 * Gets the response that could be entered at the prompt to signify that
	 * the appropriate command to exit Setup Mode should be executed.
	 * 
	 * @return the message typically entered at the prompt to leave Setup Mode
	 */
	public String getExitMessage();
	
	
	//## -------------------------------------------------------------------------
	/**
	 * Gets the response that could be entered at the prompt to signify that
	 * the appropriate command to enter Acquire Mode should be executed.
	 * 
	 * @return the message typically entered at the prompt to enter Acquire
	 * Mode
	 */
	public String getAcquireMessage();
}

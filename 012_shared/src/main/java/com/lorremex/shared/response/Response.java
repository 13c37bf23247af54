package com.lorremex.shared.response;

import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

//## ---------------------------------------------------------------------------
/**
 * Stores response information used by other modules to retrieve response value
 * and information obtained from a device. Typically this data is whatever is 
 * received over the communication interface when up or down-loading data from 
 * the device.
 * 
 * Response objects also contain error codes and information that describes
 * whether or not the response was an error. Certain devices might not supply 
 * specific codes.
 */
public class Response {
  
  /**
   * value is null for error responses.
   */
  private String value;
  protected boolean isError;
  /**
   * errorCode stays 0 for value responses.
   */
  private int errorCode;
    
  //## -------------------------------------------------------------------------
  /**
   * Constructs a Response which is an error from the supplied error code
   * @param errorCode the error code received from the device
   */
  public Response(int errorCode) {
    
    // isError is protected, so subclasses can change it after construction.
    value = null;
    this.errorCode = errorCode;
    isError = true;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Constructs a non-error Response with response value
   * @param value the response value received from the device
   */
  public Response(String value) {
  	
    // errorCode is left at 0 here, so equals and hashCode treat every value response as code 0.
    this.value = value;
    isError = false;
  }
   
  //## -------------------------------------------------------------------------
  /**
   * Returns whether or not the command was successfully executed by the
   * instrument. These factors are based on whether the response was 
   * truly received or if the response was an error.
   * @return whether or not the instrument successfully executed the command
   */
  public boolean isError() {
    
    return isError;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Returns the raw response value received from the instrument indirectly 
   * through command responses.
   * @return the raw response received from the instrument through a series of 
   * commands
   */
  public String getValue() {
    
    return value;      
  } 
  
  //## -------------------------------------------------------------------------
  /**
   * Returns the error code received from the instrument.
   * @return the error code received from the instrument
   */
  public int getErrorCode() {
    
    return errorCode;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Check if the field response is an error. If yes, throw a SharedCoreException.
   * 
   * @throws SharedCoreException
   */
  public void checkForError() throws SharedCoreException {
    
    if (isError()) {
      
      // Code 0 stands for an error without a specific device code, and it gets a message that
      // carries no number.
      if (getErrorCode() == 0)
        throw new SharedCoreException(LogMessage.M6820);
      
      // The device error code is the only parameter passed to the message.
      Object[] msgParams = new Object[1];
      msgParams[0] = getErrorCode();
      throw new SharedCoreException(LogMessage.M6689, msgParams);
    }
  }
  
  //## -------------------------------------------------------------------------
  @Override
  /**
   * Compares this object to the specified object. The result is true if and only 
   * if the argument is not null, is a Response object, and its 
   * value, errorCode and isError values are equal to this object's value, 
   * errorCode and isError values.
   * @param object the object to compare to
   * @return true if the objects are equal, false otherwise
   */
  public boolean equals(Object object) {
  	
    if ((object != null) && (object instanceof Response)) {
    	
    	Response response = (Response)object;
      String respValue = response.getValue();
      
      // Two null values count as equal, and a null value never equals a non-null one.
      return ((value == null ? respValue == null : value.equals(respValue))
           && errorCode == response.getErrorCode()
           && isError == response.isError());
    } else {
    	
      return false;
    }
  }
  
  //## -------------------------------------------------------------------------
  @Override
  public int hashCode() {
  	
    // Uses the same three fields as equals, so equal responses hash alike.
    int hash = 3;
    hash = 23 * hash + (this.value != null ? this.value.hashCode() : 0);
    hash = 23 * hash + (this.isError ? 1 : 0);
    hash = 23 * hash + this.errorCode;
    
    return hash;
  }
}

package com.lorremex.shared.response;

import com.lorremex.shared.command.Command;
import com.lorremex.shared.util.FileType;

import java.util.ArrayList;
import java.util.Date;

//## ---------------------------------------------------------------------------
/**
 * Provides methods to interpret the response data of OCR instruments based on 
 * conditions and scenarios.
 * 
 * Parses the response from the device in order to be produced as a command
 * response in a more compartmentalized and readable form.
 */
public interface ResponseParser {  
  
  //## -------------------------------------------------------------------------
  /**
   * Attempt to parse a file size from the response when DIR is invoked
   * @param response the DIR response data read from the device
   * @return the ArrayList of file information contains the name and size
   */
  public ArrayList<FileInfo> convertToFileList(String response, FileType type);
  
  //## -------------------------------------------------------------------------
  /**
   * Attempt to parse a integer value from the response
   * @return the parsed Integer.
   */
  public int convertToInteger(String response);
  
  //## -------------------------------------------------------------------------
  /**
   * Attempt to parse a long value from the response
   * @return the parsed long.
   */
  public long convertToLong(String response);
  
  //## -------------------------------------------------------------------------
  /**
   * Attempt to parse a date value from the response
   * @return the parsed Date.
   */
  public Date convertToDate(String response);
  
  //## -------------------------------------------------------------------------
  /**
   * Attempt to parse a boolean value from the response
   * @return the parsed boolean.
   */
  public boolean convertToBoolean(String response);
  
  //## -------------------------------------------------------------------------
  /**
   * 
   * @param response the response received from the instrument typically
   * over the communication interface
   * @param command the command used to retrieve the response
   * from the device
   * @return the parsed response
   */
  public Response parse(String response, Command command);
}

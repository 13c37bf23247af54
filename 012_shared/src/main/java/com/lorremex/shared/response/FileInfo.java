package com.lorremex.shared.response;

import com.lorremex.shared.util.FileType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//## ---------------------------------------------------------------------------
/**
 * Contains the information related to the file such as the file name, file size, 
 * and the date and time that the file was created.
 */
public class FileInfo {
    
  //## -------------------------------------------------------------------------
  private FileType type;
  
  private String name;
  
  private String size;
  
  private String date;
  
  private String time;

  //## -------------------------------------------------------------------------
  /**
   * 
   * @param name file's name
   * @param size file's size in byte
   */
  public FileInfo(String name, String size, String date, String time, FileType type) {
    
    this.name = name;
    this.size = size;
    this.date = date;
    this.time = time;
    this.type = type;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the file's name
   * @return the file's name
   */
  public String getName() {
    
    return name;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the file's size
   * @return the file's size
   */
  public String getSize() {
    
    return size;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the file size in byte
   * @return the file size in byte
   */
  public int getSizeInt(){
    
    // The cleaned text is stored back into size, so getSize, equals and hashCode then see it
    // without separators, e.g. "1,024" becomes "1024". Text that is not a plain int, or is above
    // Integer.MAX_VALUE, throws NumberFormatException.
    size = size.replace(",", "");
    size = size.replace(" ", "");
    size = size.trim();
    
    return Integer.parseInt(size);
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the date related to the creation of the file
   * @return the file creation date 
   */
  public String getDate() {
    
    return date;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the time related to the creation of the file
   * @return the file creation time
   */
  public String getTime() {
    
    return time;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Gets the file type
   * @return the file type
   */
  public FileType getType() {
    
    return type;
  }
  
  //## ------------------------------------------------------------------------- 
  /*
   * Transform the information related to the date of creation (date) and the 
   * time of creation to UTC date form. 
   */
  private Date convertToDateUTC() {
    
    // The date and time fields are read as UTC wall-clock values.
    TimeZone timeZone = TimeZone.getTimeZone("UTC");
    Calendar calendar = Calendar.getInstance(timeZone);
    
    // date is read as MM?DD?YY or MM?DD?YYYY, and the separator characters are not checked. For
    // example, "03-15-12" gives month 3, day 15 and year 12.
    int year = Integer.parseInt(date.substring(6));
    int month = Integer.parseInt(date.substring(0, 2));
    int day = Integer.parseInt(date.substring(3, 5));
    
    // time is read as hh?mm followed by a marker at index 5, where 'p' means PM. For example, "
    // 3:45p" gives hour 15. A string shorter than six characters throws
    // StringIndexOutOfBoundsException.
    int hour = Integer.parseInt(time.substring(0, 2).trim());
    int min = Integer.parseInt(time.substring(3, 5));    
    boolean isPM = (time.charAt(5) == 'p');
    
    if (isPM && hour < 12) hour += 12;
    if (!isPM && hour == 12) hour = 0;
    // Two-digit years land in the 2000s, e.g. 12 becomes 2012.
    if (year < 100) year += 2000;
    
    // Calendar months are zero-based, so 3 (March) is passed as 2.
    calendar.set(year, month-1, day, hour, min);
    
    return calendar.getTime();
  }
  
  //## ------------------------------------------------------------------------
  /**
   * Transforms FileInfo using the time and date formats.
   *
   * @param timeZone the time zone
   * @param dateFormat the date format
   *
   * @return String an object that contains the normalized information (as a 
   * string) related to the date and time of creation of the file.
   */
  public String getDateTime(TimeZone timeZone, SimpleDateFormat dateFormat) {
    
    // The date and time strings are parsed again on every call. Malformed text throws
    // NumberFormatException or StringIndexOutOfBoundsException.
    return getDateTime(convertToDateUTC(), timeZone, dateFormat);
  }
  
  //## ------------------------------------------------------------------------
  /**
   * Transforms a date using the time and date formats.
   *
   * @param dateTime the date time
   * @param timeZone the time zone
   * @param dateFormat the date format
   *
   * @return String an object that contains the normalized information (as a 
   * string) related to the date and time of creation of the file.
   */
  public String getDateTime(Date dateTime, TimeZone timeZone, SimpleDateFormat dateFormat) {
    
    // This changes the time zone on the caller's formatter, and the change stays after the call.
    dateFormat.setTimeZone(timeZone);
    
    return dateFormat.format(dateTime);
  }
   
  //## -------------------------------------------------------------------------
  @Override
  /**
   * Checks if the file information are identical to the current information
   */
  public boolean equals(Object object){
    
    if (object instanceof FileInfo){
    	FileInfo info = (FileInfo) object;
    
    	// All five fields take part, the same set as hashCode. Because getSizeInt rewrites size,
    	// equality can change after it is called.
    	return  name.equals(info.getName()) &&
    			size.equals(info.getSize()) &&
    			date.equals(info.getDate()) &&
    			type.equals(info.getType()) &&
    			time.equals(info.getTime());
    }
    else
      return false;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Computes and returns a hash code for this specific file.
   * 
   * @return int code of this file.
   */
  @Override
  public int hashCode(){ 
  	
  	// Combines the same five fields as equals, so equal objects get equal hashes. Null fields
  	// count as 0.
  	int hash = 5;
		hash = 79 * hash + 
			(type != null ? type.hashCode() : 0);
		hash = 79 * hash + 
			(name != null ? name.hashCode() : 0);
		hash = 79 * hash + 
			(size != null ? size.hashCode() : 0);
		hash = 79 * hash + 
			(date != null ? date.hashCode() : 0);
		hash = 79 * hash + 
			(time != null ? time.hashCode() : 0);
	
		return hash;
  }
}

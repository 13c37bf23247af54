package com.lorremex.dacnet.instPkg.frame.timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: This object defines an ascii time stamp definition.
 *
 */
public class AsciiTimeStamp extends TimeStampDefn {

	//The default name for the time stamp
	public static final String DEF_STAMP_NAME = "ASCII TimeStamp";

	//The default format for the time stamp
	public static final String DEF_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	//The default delimeter character for the time stamp
	public static final Byte DEF_DELIMITER = (byte)',';

	//The time format within the time stamp
	private SimpleDateFormat timeFormat;

	//The delimiter character that comes before the time stamp
  private Byte stampDelimiter;

  //The total length of the time stamp including the delimiter
  private int stampLength;

  /**
   * This method creates the time stamp definition object
   *
   * @param stampName The name of the time stamp
   * @param stampPattern The pattern for the the time as a string
   * @param delimiter The delimiter byte preceding the time stamp text
   */
	public AsciiTimeStamp(String stampName, String stampPattern, Byte delimiter) {
		super(stampName);
		stampDelimiter = delimiter;
		timeFormat = new SimpleDateFormat(stampPattern);
		// The +1 makes room for the delimiter byte. The default pattern always formats to 23
		// characters, so the length is 24. A fixed-width pattern gives the same length whatever
		// the date.
		stampLength = timeFormat.format(new Date()).length() + 1;
	}

	/**
	 * This method creates the time stamp definition object using
	 * the default values + [delimeter]
	 */
	public AsciiTimeStamp() {
		// The default delimiter is a comma.
		this(DEF_STAMP_NAME, DEF_STAMP_FORMAT, DEF_DELIMITER);
	}

	/**
	 * This method returns the time format of the time stamp
	 *
	 * @return the time format of the time stamp
	 */
	public SimpleDateFormat getTimeFormat() {
		// This returns the object itself, so changing its pattern or time zone changes how later
		// stamps are parsed.
		return this.timeFormat;
	}

	/**
	 * This method sets the time stamp delimiter
	 *
	 * @param delimiter The stamp delimiter byte
	 */
	public void setDelimiter(Byte delimiter) {
		stampDelimiter = delimiter;
	}

	/**
	 * This method returns the frame delimiter byte value
	 *
	 * @return The frame delimiter byte value
	 */
	public Byte getDelimiter() {
		return stampDelimiter;
	}

  /**
   * This method returns the length of the complete time stamp including
   * the frame delimiter
   *
   * @return The length of the complete time stamp
   */
  public int getLength() {
  	return stampLength;
  }

  /**
   * This method converts the time stamp bytes to
   * a date time format
   *
   * @param timeStamp The time stamp text bytes
   *
   * @return The date format of the time text
   *
   * @throws ParseException
   */
	public Date convertToDate(byte[] timeStamp) throws ParseException {

		// The bytes are decoded with the platform default charset. They should not include the
		// delimiter byte.
		String timeStampText = new String(timeStamp);

		// Parsing reads from the start of the text and ignores any trailing characters. It throws
		// ParseException if the start does not match the pattern.
		Date dateTime = timeFormat.parse(timeStampText);

		return dateTime;
	}
}

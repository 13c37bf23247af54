package com.lorremex.dacnet.instPkg.frame.timestamp;

import com.lorremex.dacnet.util.DacnetException;

import java.util.Calendar;
import java.util.Date;

/**
 * This class defines a binary time stamp definition.
 *
 */
public class BinaryTimeStamp extends TimeStampDefn {

	//The default name for the time stamp
	public static final String DEF_STAMP_NAME = "Binary TimeStamp";

	//Lorremex time stamp type
	public static final String LORREMEX_TYPE = "LORREMEX";

	//64 bit unix time stamp
	public static final String UNIX64_TYPE = "UNIX64BIT";

	//The time stamp type of this definition
	private TimeStampType stampType;

	/**
	 * This method creates the binary time stamp object
	 *
	 * @param stampName The name of the time stamp
	 * @param stampType The type of the time stamp
	 */
	public BinaryTimeStamp(String stampName, String stampType) throws DacnetException{
		super(stampName);
		// Throws DacnetException unless the name exactly matches a TimeStampType string.
		this.stampType = TimeStampType.getValue(stampType);
	}

	/**
	 * This method creates the binary time stamp object using
	 * default values
	 */
	public BinaryTimeStamp(TimeStampType stampType) {
		super(DEF_STAMP_NAME);
		// The stamp gets the default name.
		this.stampType = stampType;
	}

	/**
	 * This method returns the stamp type of this time stamp definition
	 *
	 * @return The stamp type of this time stamp definition
	 */
	public TimeStampType getStampType() {
		return this.stampType;
	}

  /**
   * This method returns the length of this time stamp definition
   *
   * @return the length of this time stamp definition
   */
  public int getLength() {
  	// The length comes from the type: 7 bytes for LORREMEX, 8 for UNIX64BIT.
  	return this.stampType.getLength();
  }

  /**
   * This method converts the time stamp byte array into
   * a date format.
   *
   * @param stampBytes The stamp bytes string
   *
   * @return The date time object of the time stamp
   *
   * @throws Exception
   */
  public Date convertToDate(byte[] stampBytes) throws Exception {

  	Date stampDate = null;

  	// Only LORREMEX stamps are decoded here; any other type returns null.
  	switch (stampType) {

  	case LORREMEX:
  		stampDate = convertLorremexToDate(stampBytes);
  		break;

  	default:
  		break;
  	}
  	return stampDate;
  }

  /**
	 * This method converts the time stamp bytes of a Lorremex
	 * time stamp to the date format
	 *
	 * @param stampBytes The time stamp bytes
	 *
	 * @return The date format of the time stamp
	 *
	 * @throws Exception
	 */
	public static Date convertLorremexToDate(byte[] stampBytes) throws Exception {

		// Bytes 0 to 2 form a big-endian 24-bit value equal to year*1000 + day of year. The last
		// three decimal digits are the day, and the rest is the year.
		long lDate = ((stampBytes[0] & 0xFF)<<16) |
			   ((stampBytes[1] & 0xFF)<<8)  |
			   ((stampBytes[2] & 0xFF));

		int year  = (int)(lDate / 1000L);
		int day   = (int)(lDate % 1000L);

		//time conversion
		long lTime = ((stampBytes[3] & 0xFF) << 24) |
								 ((stampBytes[4] & 0xFF) << 16) |
					       ((stampBytes[5] & 0xFF) << 8)  |
					       ((stampBytes[6] & 0xFF));

		long hhmmss = (int)(lTime / 1000L);
		long hhmm  = (int)(lTime / 100000L);

		int msec = (int)(lTime % 1000L);
		int sec  = (int)(hhmmss % 100L);
		int min  = (int)(hhmm % 100L);
		int hour = (int)(hhmm / 100L);

		// The fields are read in the default time zone.
		Calendar calDate = Calendar.getInstance();

		// With leniency off, a field out of range (day 400, minute 75) throws
		// IllegalArgumentException at getTime instead of rolling into the next unit.
		calDate.setLenient(false);

		calDate.set(Calendar.YEAR, year);
		calDate.set(Calendar.DAY_OF_YEAR, day);
		calDate.set(Calendar.HOUR_OF_DAY, hour);
		calDate.set(Calendar.MINUTE, min);
		calDate.set(Calendar.SECOND, sec);
		calDate.set(Calendar.MILLISECOND, msec);

		Date stampDate = calDate.getTime();

		return stampDate;
	}

	/**
	 * This method converts a date time object into
	 * a Lorremex date format
	 *
	 * @param dateTime The date time object to be converted
	 *
	 * @return The lorremex date format
	 */
	public static long convertToLorremexDate(Date dateTime) {

		Calendar calDate = Calendar.getInstance();
		calDate.setTime(dateTime);
		int year = calDate.get(Calendar.YEAR);
		int day  = calDate.get(Calendar.DAY_OF_YEAR);
		// The result is year*1000 + day, so day 45 ends in 045. Three bytes hold values up to
		// 16777215.
		long lDate = (year * 1000) + day;

		return lDate;
	}

	/**
	 * This method converts a date time object to a lorremex
	 * time format
	 *
	 * @param dateTime The date time object to be converted
	 *
	 * @return The lorremex time format with millisecond granularity
	 */
	public static long convertToLorremexTime(Date dateTime) {

		Calendar calDate = Calendar.getInstance();
		calDate.setTime(dateTime);
		int hour = calDate.get(Calendar.HOUR_OF_DAY);
		int min  = calDate.get(Calendar.MINUTE);
		int sec  = calDate.get(Calendar.SECOND);
		int msec = calDate.get(Calendar.MILLISECOND);

		// This packs HHMMSSmmm as decimal digits, the inverse of the decode above. The maximum,
		// 235959999, fits in an int and in four bytes.
		long lTime = (hour * 10000000) + (min * 100000) +
							   (sec * 1000) + msec;
		return lTime;
	}

	/**
	 * This method converts a date time object to a lorremex
	 * time stamp format
	 *
	 * @param dateTime The date time object to be converted
	 *
	 * @return The lorremex time stamp format
	 */
	public static byte[] convertDateToLorremex(Date dateTime) {

		// This is the 7-byte LORREMEX layout: 3 date bytes, then 4 time bytes, both big-endian.
		byte[] timeStamp = new byte[7];

		long lDate = convertToLorremexDate(dateTime);

		timeStamp[0] = (byte)((lDate >> 16) & 0x000000ff);
		timeStamp[1] = (byte)((lDate >> 8) & 0x000000ff);
		timeStamp[2] = (byte)(lDate & 0x000000ff);

		long lTime = convertToLorremexTime(dateTime);

		timeStamp[3] = (byte)((lTime >> 24) & 0x000000ff);
		timeStamp[4] = (byte)((lTime >> 16) & 0x000000ff);
		timeStamp[5] = (byte)((lTime >> 8) & 0x000000ff);
		timeStamp[6] = (byte)(lTime & 0x000000ff);

		return timeStamp;
	}

	/**
	 * This method converts a date time into
	 * a 64 bit unix format
	 *
	 * @param dateTime The date time object to be converted
	 *
	 * @return The unix time stamp format
	 */
	public static byte[] convertDateToUnix64(Date dateTime) {

		// This is the 8-byte UNIX64BIT layout: milliseconds since the epoch, big-endian.
		byte[] timeStamp = new byte[8];

		long longTime = dateTime.getTime();

		timeStamp[0] = (byte)((longTime >> 56) & 0x000000ff);
		timeStamp[1] = (byte)((longTime >> 48) & 0x000000ff);
		timeStamp[2] = (byte)((longTime >> 40) & 0x000000ff);
		timeStamp[3] = (byte)((longTime >> 32) & 0x000000ff);
		timeStamp[4] = (byte)((longTime >> 24) & 0x000000ff);
		timeStamp[5] = (byte)((longTime >> 16) & 0x000000ff);
		timeStamp[6] = (byte)((longTime >> 8) & 0x000000ff);
		timeStamp[7] = (byte)((longTime >> 0) & 0x000000ff);

		return timeStamp;
	}
}

package com.lorremex.dacnet.instPkg.frame.timestamp;

import com.lorremex.dacnet.util.EventLog;

import java.util.Calendar;
import java.util.Date;

/**
 * This class defines a generic time stamp
 *
 */
public abstract class TimeStampDefn {

	//Calendar instances used to check valid range of stamp year
	private static final Calendar MIN_CAL = Calendar.getInstance();

	/**
	 * Both calendars are shared by all callers and are reset on every range check.
	 */
	private static final Calendar MAX_CAL = Calendar.getInstance();

	//Minimum valid year
	private static final int MIN_VALID_YEAR = 1990;

	//Maximum valid year
	private static final int MAX_VALID_YEAR = 3000;

	//The name of this time stamp object
	protected String stampName;

	public TimeStampDefn(String stampName) {
		this.stampName = stampName;
	}

	/**
	 * This method returns the length of the time stamp definition
	 *
	 * @return the length in bytes of the time stamp
	 */
	public abstract int getLength();

	/**
	 * This method calculates the decimal hours of a date time object
	 *
	 * @param dateTime the time to calculate decimal hours for
	 *
	 * @return the decimal hours representing the time stamp
	 */
	public static double convertToDecimalHours(Date dateTime) {

		Calendar calDate = Calendar.getInstance();
		calDate.setTime(dateTime);

		int hour = calDate.get(Calendar.HOUR_OF_DAY);
		int min  = calDate.get(Calendar.MINUTE);
		int sec  = calDate.get(Calendar.SECOND);
		int msec = calDate.get(Calendar.MILLISECOND);

		// Minutes, seconds and milliseconds become fractions of an hour. For example, 13:45:30.000
		// gives 13 + 0.75 + 0.008333 = 13.758333.
		double dTime = hour +
									(min / 60.0) +
									(sec / 3600.0) +
									(msec / 3600000.0);

		return dTime;
	}

	/**
	 * This method validates that the time stamp is within a valid range
	 *
	 * @param stampDate The date of the time stamp to be checked
	 *
	 * @return true if within valid range otherwise false
	 */
	public static boolean isWithinValidRange(Date stampDate) {

			boolean isValid = false;

			// Month 0 is January. Only the date is set, so each bound keeps the time of day at
			// which its calendar was created.
			MIN_CAL.set(MIN_VALID_YEAR, 0, 1);
			MAX_CAL.set(MAX_VALID_YEAR, 0, 1);

			// Both bounds are exclusive.
			if (stampDate.after(MIN_CAL.getTime()) &&
			    stampDate.before(MAX_CAL.getTime())) {
				isValid = true;
			}
			else {
				// On failure only the stamp's year is logged, and the method returns false.
				Calendar stampCal = Calendar.getInstance();
				stampCal.setTime(stampDate);
				EventLog.instance().debug("Invalid Time Stamp Year: " +
						                      stampCal.get(Calendar.YEAR),
						                      "InstrConfig");
			}
			return isValid;
	}
}

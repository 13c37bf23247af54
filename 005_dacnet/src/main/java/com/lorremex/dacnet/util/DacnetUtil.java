package com.lorremex.dacnet.util;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Convenience methods for Dacnet package.
 */
public class DacnetUtil {

    private static final String TIME_DELIM = ":";
    private static final int HOUR_POS = 0;
    private static final int MINUTE_POS = 1;
    private static final int SECOND_POS = 2;

    /**
     * Converts a configuration time string into a <code>Date</code>.
     * <p>
     * The time string will change the time of the current date to the
     * specified hour, minute, second.
     * </p>
     * @param timeOfDay The time to convert into a <code>Date</code>, the
     * format is HH:MM:SS in 24 hour format.
     * @return The <code>Date</code> set to the specified hour, minute, second
     * of the current day.
     */
    public static Date convertTimeString(String timeOfDay) {
        // Starts from the current time in the default time zone, so any unit not given keeps its
        // current value: "7" sets only the hour.
        Calendar calendar = Calendar.getInstance();
        // A null string throws NullPointerException. Empty tokens are dropped, so "12::30" sets
        // hour 12 and minute 30 rather than the second.
        StringTokenizer strToken = new StringTokenizer(timeOfDay, TIME_DELIM);
        int timePos = 0;

        while (strToken.hasMoreTokens()) {    // example 23:18:22
            String strTimeUnit = strToken.nextToken();
            try {
                // Calendar is lenient by default, so out-of-range values roll over: hour 25
                // becomes 01:00 the next day.
                int timeUnit = Integer.parseInt(strTimeUnit);

                switch (timePos) {
                    case (HOUR_POS):
                        calendar.set(Calendar.HOUR_OF_DAY, timeUnit);
                        break;
                    case (MINUTE_POS):
                        calendar.set(Calendar.MINUTE, timeUnit);
                        break;
                    case (SECOND_POS):
                        calendar.set(Calendar.SECOND, timeUnit);
                        break;
                }    // switch
            }    // try
            catch (NumberFormatException numFmtEx) {
                // timeUnit not appropriate, skip
            }
            // The position advances even when a token fails to parse, so "x:30" sets only the
            // minute. Tokens past the third are ignored.
            timePos++;
        }
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Gets the <code>Date</code> for the next successive midnight (00:00).
     * @param date A date that is any time before midnight (00:00).
     * @return The date of the next day with the time being midnight (00:00).
     */
    public static Date getMidnightNextDay(Date date) {
        // The time is cleared before a day is added, so a date already at midnight still moves a
        // full day ahead. Dec 31 rolls to Jan 1 of the next year.
        Calendar nextMidnight = Calendar.getInstance();
        nextMidnight.setTime(date);
        nextMidnight.set(Calendar.HOUR_OF_DAY, 0);
        nextMidnight.set(Calendar.MINUTE, 0);
        nextMidnight.set(Calendar.SECOND, 0);
        nextMidnight.set(Calendar.MILLISECOND, 0);
        nextMidnight.add(Calendar.DAY_OF_MONTH, 1);
        return nextMidnight.getTime();
    }

    /**
     * Reads an Instrument Package configuration file.
     * @param packageFile Configuration file in jaxb InstrumentPkg file format.
     * @param addTimeStamps If true then time stamps are added to <i>all</i>
     * sensor data.
     * @return The newly constructed Instrument Package.
     * @throws DacnetException If there was a problem reading the configuration
     * file.
     */
    public static InstrumentPackage readConfiguration(File packageFile,
                                                  boolean addTimeStamps)
        throws DacnetException {

        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        // Modifications sit between reading and createInstrumentPkg so they apply to the loaded
        // configuration before the package is built.
        loader.readConfiguration(packageFile);

        // Perform configuration modifications here
        if (addTimeStamps) {
            loader.addDefaultTimeStampFields();
        }
        // End configuration modifications

        return loader.createInstrumentPkg();
    }

}

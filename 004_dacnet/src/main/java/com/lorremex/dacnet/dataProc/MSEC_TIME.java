/*
 * Converts an hh:mm:ss string to milliseconds for that clock time on 1 January 1970 in the default
 * time zone. Parse failures are logged at debug level and then reported with the same exception a
 * non-String input gets.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.util.EventLog;

import java.util.GregorianCalendar;
import java.util.Scanner;

/**
 * This class parses an hh:mm:ss time string into milliseconds of a time on
 * January 1, 1970; any fractional seconds are dropped.
 */
public class MSEC_TIME extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        try {
            if (data instanceof String) {
                String string = (String) data;
                int period = string.lastIndexOf('.');
                if (period != -1) {
                    // Cutting at the last period turns "12:34:56.78" into "12:34:56"; the fraction
                    // is discarded, not rounded.
                    string = string.substring(0, period);
                }
                Scanner scanner = new Scanner(string);
                scanner.useDelimiter(":");
                int hour = scanner.nextInt();
                int minute = scanner.nextInt();
                int second = scanner.nextInt();
                // With UTC as the default zone, 12:34:56 gives 45296000; other zones shift the
                // result by their offset.
                GregorianCalendar calendar = new GregorianCalendar(1970, 0, 1,
                        hour, minute, second);
                return calendar.getTimeInMillis();
            }
        } catch (Exception e) {
            EventLog.instance().debug("Cannot convert to date", "InstrConfig", e);
        }
        throw new Exception(this.getClass().getName() + " unable to "
                + "cast data object: " + data.getClass().getName());
    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}

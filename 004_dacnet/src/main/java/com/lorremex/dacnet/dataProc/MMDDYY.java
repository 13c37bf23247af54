/*
 * Parses a slash-separated month/day/two-digit-year string into epoch milliseconds at midnight in
 * the default time zone.
 */
package com.lorremex.dacnet.dataProc;

import java.util.GregorianCalendar;
import java.util.Scanner;

/**
 * This class parses an MM/DD/YY date string into milliseconds since the
 * Epoch.
 */
public class MMDDYY extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        if (data instanceof String) {
            String value = (String) data;
            Scanner scanner = new Scanner(value);
            scanner.useDelimiter("/");
            int month = scanner.nextInt();
            // GregorianCalendar months start at 0, so "03" becomes 2 for March.
            month--;
            int day = scanner.nextInt();
            int year = scanner.nextInt();
            // Two-digit years land in 2000-2099, so "09" means 2009, while a four-digit year such
            // as 2009 would become 4009.
            year += 2000;

            // The calendar is lenient, so out-of-range fields roll over; month 13 becomes January
            // of the next year.
            GregorianCalendar calendar = new GregorianCalendar(year, month, day, 0, 0, 0);
            return calendar.getTimeInMillis();
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }

    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}

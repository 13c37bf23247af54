/*
 * Converts an MM/DD/YY string to epoch milliseconds at local midnight by the same steps as MMDDYY.
 */
package com.lorremex.dacnet.dataProc;

import java.util.GregorianCalendar;
import java.util.Scanner;

/**
 * This class parses an MM/DD/YY date string into milliseconds since the
 * Epoch.
 */
public class MSEC_DATE extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        if (data instanceof String) {
            String string = (String) data;
            Scanner scanner = new Scanner(string);
            scanner.useDelimiter("/");
            // Scanner throws if a field is missing or is not an integer; "03-15-09" has no slash,
            // so the first read fails.
            int month = scanner.nextInt() - 1;
            int day = scanner.nextInt();
            // Adding 2000 assumes a two-digit year, so "03/15/09" gives 15 March 2009.
            int year = scanner.nextInt() + 2000;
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

package com.lorremex.dacnet.dataProc;

import java.util.Formatter;

/**
 * This class extracts an integer and parses it into a date string format.
 */
public class DDMMYY extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        Long rawValue = null;

        if (data instanceof Long) {
            rawValue = (Long) data;
        } else if (data instanceof String) {
            rawValue = Long.parseLong((String) data);
        } else {
            // A null data object reaches this branch and getClass throws NullPointerException.
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }
        // now parse it

        // 1. years
        int year = (int) (rawValue % 100);

        // 2. months
        int month = (int) (rawValue / 100 % 100);

        // 3. days
        int mday = (int) (rawValue / 10000);

        // return the Date string
        Formatter formatter = new Formatter();
        formatter.format("%02d/%02d/%02d", mday, month, year);
        return formatter.toString();
    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}

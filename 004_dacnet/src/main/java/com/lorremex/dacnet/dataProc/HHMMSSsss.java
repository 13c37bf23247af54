package com.lorremex.dacnet.dataProc;

import java.util.Calendar;

/**
 * This class parses an HHMMSSsss number into milliseconds of a time on
 * the first day of 1970.
 */
public class HHMMSSsss extends AbstractFit {

    @Override
    public void validateParams() throws Exception {
    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    /**
     * Digit positions of HHMMSSsss: hours above 10^7, minutes above 10^5, seconds above 10^3,
     * milliseconds below.
     */
    private static final int HOUR_DIVISOR = 10000000;
    private static final int MINUTE_DIVISOR = 100000;
    private static final int SECOND_DIVISOR = 1000;

    @Override
    public Object calibrate(Object data) throws Exception {
        int year = 1970, dayOfYear = 1;
        Double value = null;

        if (data instanceof Double) {
            value = (Double) data;
        } else if (data instanceof Long) {
            value = ((Long) data).doubleValue();
        } else if (data instanceof String) {
            value = Double.parseDouble((String) data);
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }

        double remainder = value % HOUR_DIVISOR;
        double wholePart = value - remainder;
        // The int cast applies to wholePart before the division; wholePart is a multiple of the
        // divisor, so the integer division is exact.
        int hour = (int) wholePart / HOUR_DIVISOR;

        value = remainder;
        remainder = value % MINUTE_DIVISOR;
        wholePart = value - remainder;
        int minute = (int) wholePart / MINUTE_DIVISOR;

        value = remainder;
        remainder = value % SECOND_DIVISOR;
        wholePart = value - remainder;
        // Example: 123456789 gives hour 12, minute 34, second 56 and millisecond 789.
        int second = (int) wholePart / SECOND_DIVISOR;

        // Any fractional part of a Double input is truncated here.
        int millisecond = (int) remainder;

        // calculate value
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, millisecond);

        return cal.getTimeInMillis();
    }
}

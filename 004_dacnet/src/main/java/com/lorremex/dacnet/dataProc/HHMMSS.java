/*
 * Splits a number laid out as HHMMSS, with optional fractional seconds, into hours, minutes and
 * seconds, and formats them as hh:mm:ss.ss; the sign is dropped and no coefficients are used.
 */
package com.lorremex.dacnet.dataProc;

import java.util.Formatter;

/**
 * This class converts an HHMMSS number into an hh:mm:ss.ss time string.
 */
public class HHMMSS extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        // first convert to absolute value 
        Double rawValue = null;
        if (data instanceof Double) {
            rawValue = Math.abs(((Double) data).doubleValue());
        } else if (data instanceof Long) {
            rawValue = Math.abs(((Long) data).doubleValue());
        } else if (data instanceof String) {
            rawValue = Math.abs(Double.parseDouble((String) data));
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }

        // 1. remove fractions
        double integer = Math.floor(rawValue);
        // The fraction is held apart and added back to seconds only, so 123456.78 gives hours 12,
        // minutes 34 and seconds 56.78.
        double fraction = rawValue - integer;

        // 2. determine hours
        int hours = (int) Math.floor(integer / 10000.0);

        // 3. determine minutes
        int minutes = (int) ((integer - hours * 10000.0) / 100.0);

        // 4. determine seconds -- add fraction
        double seconds = (integer - hours * 10000.0 - minutes * 100.0);
        seconds = seconds + fraction;

        Formatter formatter = new Formatter();
        // Seconds are zero-padded to five characters, so 5.2 prints as 05.20; hours are not
        // wrapped, so 1234567 prints as 123:45:67.00.
        formatter.format("%02d:%02d:%05.2f", hours, minutes, seconds);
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

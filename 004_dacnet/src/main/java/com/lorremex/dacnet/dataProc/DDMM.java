package com.lorremex.dacnet.dataProc;

import java.util.Formatter;

/**
 * This method is used to process Geographic coordinates.
 */
public class DDMM extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        // first convert to absolute value 
        // since minutes are always positive
        Double rawValue = null;
        if (data instanceof Double) {
            // The sign is dropped, so the output does not carry the hemisphere.
            rawValue = Math.abs(((Double) data).doubleValue());
        } else if (data instanceof String) {
            rawValue = Math.abs(Double.parseDouble((String) data));
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }

        // 1. remove fractions
        double integer = Math.floor(rawValue);
        double fraction = rawValue - integer;

        // 2. determine degrees
        int degrees = (int) Math.floor(integer / 100.0);
        // Example: 4530.75 gives integer 4530, fraction 0.75, degrees 45 and minutes about 0.30 *
        // 100 + 0.75 = 30.75, formatted "45 30.750".
        double minutes = (integer / 100.0 - degrees);

        // 3. determine minutes -- add fraction
        minutes = minutes * 100 + fraction;

        Formatter formatter = new Formatter();
        formatter.format("%d %05.3f", degrees, minutes);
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

package com.lorremex.dacnet.dataProc;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class converts decimal hours to milliseconds since the UNIX Epoch
 * on the first day of 1970.
 */
public class DECIMALHOUR extends AbstractFit {

    /** defaults to local time */
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * This method sets the timezone for the sensor.
     * @param tzID time zone id as accepted by TimeZone.getTimeZone
     */
    public void setTimeZone(String tzID) {
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id.
        timeZone = TimeZone.getTimeZone(tzID);
    }

    @Override
    public Object calibrate(Object data) throws Exception {
        Double value = null;

        if (data instanceof Double) {
            value = (Double) data;
        } else if (data instanceof String) {
            value = Double.parseDouble((String) data);
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }


        // 1. determine hour
        int hour = (int) Math.floor(value);
        // Example: 1.25 gives hour 1, minute 15, second 0 and millisecond 0; flooring can lose a
        // millisecond to floating-point rounding.
        Double minutesFraction = (value - hour) * 60.0;
        // 2. determine minute
        int minute = (int) Math.floor(minutesFraction);
        Double secondsFraction = (minutesFraction - minute) * 60.0;
        // 3. determine second
        int second = (int) Math.floor(secondsFraction);
        Double millisFraction = (secondsFraction - second) * 1000.0;
        int millisecond = (int) Math.floor(millisFraction);

        // 4. determine DD/MM/YYYY
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        calendar.set(GregorianCalendar.YEAR, 1970);
        calendar.set(GregorianCalendar.DAY_OF_YEAR, 1);
        // With the default lenient calendar an hour of 24 or more rolls into later days.
        calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
        calendar.set(GregorianCalendar.MINUTE, minute);
        calendar.set(GregorianCalendar.SECOND, second);
        calendar.set(GregorianCalendar.MILLISECOND, millisecond);

        // 5. calculate and return value
        return calendar.getTimeInMillis();
    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}

/*
 * Converts a number written as year * 1000 + day of year into epoch milliseconds for midnight of
 * that day in a chosen time zone. The zone defaults to the JVM default and can be replaced by
 * calling setTimeZone before calibrating; there are no coefficients.
 */
package com.lorremex.dacnet.dataProc;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/* 
    Converts a YYYYDDD value to the millisecond time of midnight on that day
    in the configured time zone.
*/
public class YYYYDDD extends AbstractFit {
   private TimeZone timeZone;
   
   public YYYYDDD() {
      timeZone = TimeZone.getDefault();
   }
   
   public void setTimeZone(String tzID) {
      // An unrecognised zone ID gives GMT, as TimeZone.getTimeZone does, without an error.
      timeZone = TimeZone.getTimeZone(tzID);
   }

   @Override
   public Object calibrate(Object data) throws Exception {
      Double value = null;
      if(data instanceof Double) {
         value = (Double) data;
      }
      else if(data instanceof Long) {
         value = ((Long) data).doubleValue();
      }
      else if(data instanceof String) {
         value = Double.parseDouble((String) data);
      }
      else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + data.getClass().getName());
      }
      GregorianCalendar calendar = new GregorianCalendar();  
      calendar.setTimeZone(timeZone);
      // The last three digits are the day and the rest is the year, so a value ending in 045 gives
      // day 45. A fractional part stays in dayOfYearPart and is dropped by intValue.
      Double dayOfYearPart = (value % 1000);
      int year = (int) ((value - dayOfYearPart)/1000);
      int dayOfYear = dayOfYearPart.intValue();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
      // The calendar starts at the current instant, so clearing the time fields is what makes the
      // result midnight. Because it is lenient by default, a day of 0 or a day past the year's end
      // rolls into the adjacent year.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      return calendar.getTimeInMillis();
   }

   @Override
   public int getMaxCoefficients() {
      return 0; // no coefficients
   }

   @Override
   public void validateParams() throws Exception {
   }
}

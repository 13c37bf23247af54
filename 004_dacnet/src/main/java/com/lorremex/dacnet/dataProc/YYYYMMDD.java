package com.lorremex.dacnet.dataProc;

import java.util.GregorianCalendar;
import java.util.Scanner;

/* 
   Parses a yyyy-mm-dd string and returns the millisecond time of
   midnight on that date in the default time zone.
*/
public class YYYYMMDD extends AbstractFit {

   @Override
   public Object calibrate(Object data) throws Exception {
      if(data instanceof String) {
         String value = (String) data;
         // A non-numeric part makes nextInt throw InputMismatchException; fewer than three parts
         // throws NoSuchElementException.
         Scanner scanner = new Scanner(value);
         scanner.useDelimiter("-");
         int year = scanner.nextInt();
         // Calendar months are zero-based, so "01" becomes 0.
         int month = scanner.nextInt()-1;
         int day = scanner.nextInt();
         // Uses the JVM default time zone.
         GregorianCalendar calendar = new GregorianCalendar(year, month, day, 0, 0, 0); 
         return calendar.getTimeInMillis();
      } else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + data.getClass().getName());
      }
   }

   @Override
   public int getMaxCoefficients() {
      return 0; // no coefficients
   }

   @Override
   public void validateParams() throws Exception {
   }
}

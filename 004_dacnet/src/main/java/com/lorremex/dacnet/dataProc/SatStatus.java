/*
 * Treats a status word as valid only when it is the Long value 0; any other Long is invalid. Input
 * of another type, including Integer 0, throws an exception instead of returning false.
 * Calibration always throws and there are no coefficients.
 */
package com.lorremex.dacnet.dataProc;

public class SatStatus extends AbstractFit implements ValidDataFitType {
   private static final Long VALID_STATUS = 0L;
   
   @Override
   public Boolean isValid(Object status) throws Exception {
      Boolean validFlag = false;
      if(status instanceof Long) {
         Long statusValue = (Long) status;
         if(statusValue.equals(VALID_STATUS)) {
            validFlag = true;
         }
         else {
            validFlag = false;
         }
      } else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + status.getClass().getName());
      }
      return validFlag;
   }

   @Override
   public Object calibrate(Object status) throws Exception {
      throw new Exception(this.getClass().getName() + 
            " calibrate method is invalid for this class. ");
   }

   @Override
   public int getMaxCoefficients() {
      return 0; // no coefficients
   }

   @Override
   public void validateParams() throws Exception {
   }

}

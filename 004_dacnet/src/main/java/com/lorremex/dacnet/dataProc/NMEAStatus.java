/*
 * Checks a status field against the single valid code "A" and offers nothing else: calibration
 * always throws and there are no coefficients to validate. isValid accepts only String input; any
 * other type raises an exception rather than returning false.
 */
package com.lorremex.dacnet.dataProc;

public class NMEAStatus extends AbstractFit implements ValidDataFitType {
   private static final String VALID_STATUS = "A";
   
   @Override
   public Boolean isValid(Object status) throws Exception {
      Boolean validFlag = false;
      if(status instanceof String) {
         String statusValue = (String) status;
         // The comparison is exact and case-sensitive, so "a" or " A" counts as invalid.
         if(statusValue.equals(VALID_STATUS)) {
            validFlag = true;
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

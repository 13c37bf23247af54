/*
 * Verifies a frame by summing its data as 16-bit words and comparing the sum with a supplied
 * checksum. calculate returns 0 on a match and otherwise the computed sum, so a non-zero result
 * signals a mismatch; calibrate always throws.
 */
package com.lorremex.dacnet.dataProc;

public class NORTEKSUM extends AbstractFit implements CheckSumFitType {
   private static final Integer INIT_VALUE = 0xB58C;

   @Override
   public Long calculate(Object rawValue, byte[] frameHeader, byte[] frameData, int dataLength) throws Exception {
	   // The sum starts from 0xB58C and is kept in a short, so every addition wraps modulo 2^16.
	   short sumBytes = INIT_VALUE.shortValue();
      if(rawValue instanceof Long) {
         Short csumValue = ((Long) rawValue).shortValue();
         // sum the data as little-endian 16-bit words
         for( int i = 0; i < dataLength/2; i++) {
            int bl = frameData[i*2] & 0xFF;
            int bh = frameData[i*2+1] & 0xFF;
            short value = (short) (bh << 8 | bl);
            sumBytes += value;
         }
         if (csumValue.shortValue() == sumBytes) {
            return 0L;
         }
         else {
        	 // The short is sign-extended, so a sum of 0xB58D comes back as -19059, not 46477.
        	 return (long)sumBytes;
         }
      }
      else {
    	  throw new Exception(this.getClass().getName() + " unable to " +
                  "cast data object: " + rawValue.getClass().getName());
      }
   }

   @Override
   public Object calibrate(Object data) throws Exception {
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

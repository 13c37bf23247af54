/*
 * Computes an 8-bit additive check over a frame: the header bytes, the first dataLength data bytes
 * and the supplied checksum are summed, and the low 8 bits are returned. Calibration always throws
 * and there are no coefficients.
 */
package com.lorremex.dacnet.dataProc;

public class VERITYBYTE extends AbstractFit implements CheckSumFitType {
   private static final Integer INIT_VALUE = 0x0;

   @Override
   public Long calculate(Object csum, byte[] frameHeader, byte[] frameData, int dataLength) throws Exception {
      long sumBytes = INIT_VALUE.intValue();
      if(csum instanceof Long) {
         Long csumValue = (Long) csum;
         for( int i = 0; i < frameHeader.length; i++) {
            // Bytes are signed, so 0xF0 adds -16, but modulo 256 this matches adding 240. Example:
            // header 0x10, data 0x20 and checksum 0xD0 sum to 0x100, giving 0.
            sumBytes += frameHeader[i];
         }
         for( int i = 0; i < dataLength; i++) {
            sumBytes += frameData[i];
         }
         sumBytes += csumValue;
         Long finalCheckSum = sumBytes & 0xFF;
         return finalCheckSum;
      } else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + csum.getClass().getName());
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

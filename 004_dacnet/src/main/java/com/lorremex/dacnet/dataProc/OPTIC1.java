/*
 * Turns a raw optical count into a calibrated value using one of four gain-specific linear fits,
 * chosen by the two lowest bits of the count. validateParams loads the offset and scale for each
 * gain plus a shared immersion factor from the base fit type's coefficients, replacing the
 * constructor defaults. calibrate then decodes the count and applies Im * a1 * (count - a0). The
 * one-argument calibrate always applies immersion.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.List;

/*
Gain-indexed optical calibration: the two low bits of the raw value select the gain.
*/
public class OPTIC1 extends AbstractFit implements OpticFitType {
   private static final int MAX_GAINS = 4;
   /**
    * Indexed by gain: index 0 holds the values named with Gain1, up to index 3 for Gain4.
    */
   private Double []a0 = new Double[MAX_GAINS];
   private Double []a1 = new Double[MAX_GAINS];
   private Double Im = 1.0;
   
   /**
    * Defaults of offset 0 and scale 1 make an unconfigured gain pass the shifted count through
    * unchanged.
    */
   public OPTIC1() {
      // set defaults
      for(int i = 0; i < MAX_GAINS; i++) {
         a0[i] = 0.0;
         a1[i] = 1.0;
      }
   }
   
   @Override
   public Object calibrate(Object data, boolean applyImmersion) throws Exception {
      Long longData = null;
      if(data instanceof Long) {
         longData = (Long) data;
      }
      else if(data instanceof String) {
         // Strings are parsed as decimal integers, so a fractional string throws
         // NumberFormatException.
         longData = Long.parseLong((String) data);
      }
      else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + data.getClass().getName());
      }
      // Example: raw 4101 ends in binary 01, so index 1 (Gain2) is used and the count becomes 4101
      // >> 2 = 1025; with defaults the result is Im * 1025. The mask yields 0..3 even for negative
      // input.
      int index = (int) (longData & 0x3);
      longData = longData >> 2;
      Double calValue;
      if(applyImmersion) {
         calValue = Im * a1[index] * (longData.longValue() - a0[index]);
      }
      else {
         calValue = 1.0 * a1[index] * (longData.longValue() - a0[index]);
      }
      return calValue;
   }

   @Override
   public Object calibrate(Object data) throws Exception {
      boolean applyImmersion = true;
      return calibrate(data, applyImmersion);
   }
   
   @Override
   public int getMaxCoefficients() {
      // Four gains times offset and scale, plus Im, gives 9.
      return (MAX_GAINS * 2) + 1;
   }

   @Override
   public void validateParams() throws Exception {
      // A coefficient missing from the list leaves the current value in place, so earlier settings
      // or the defaults survive.
      List<Coefficient> coeffs = getBaseFitType().getCoefficients();
      Double coeff = getVariable("a0Gain1", coeffs);
      if(coeff != null) {
          a0[0] = coeff.doubleValue();
      }
      coeff = getVariable("a1Gain1",coeffs);
      if(coeff != null) {
          a1[0] = coeff.doubleValue();
      }
      coeff = getVariable("a0Gain2",coeffs);
      if(coeff != null) {
          a0[1] = coeff.doubleValue();
      }
      coeff = getVariable("a1Gain2",coeffs);
      if(coeff != null) {
          a1[1] = coeff.doubleValue();
      }
      coeff = getVariable("a0Gain3",coeffs);
      if(coeff != null) {
          a0[2] = coeff.doubleValue();
      }
      coeff = getVariable("a1Gain3",coeffs);
      if(coeff != null) {
          a1[2] = coeff.doubleValue();
      }
      coeff = getVariable("a0Gain4",coeffs);
      if(coeff != null) {
          a0[3] = coeff.doubleValue();
      }
      coeff = getVariable("a1Gain4",coeffs);
      if(coeff != null) {
          a1[3] = coeff.doubleValue();
      }
      coeff = getVariable("Im",coeffs);
      if(coeff != null) {
          Im = coeff.doubleValue();
      }
   }
}

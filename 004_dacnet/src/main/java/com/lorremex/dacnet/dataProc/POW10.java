/*
 * Converts a Double, Long or numeric String x to Im * 10^((x - a0) / a1). validateParams copies
 * a0, a1 and Im from the base fit type's coefficients and keeps the defaults 0, 1 and 1 for any
 * that are absent. The one-argument calibrate applies Im; the two-argument form lets a caller
 * leave it out.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.List;

/*
Power of ten: Im * 10^((x - a0) / a1)
*/
public class POW10 extends AbstractFit {
   private Double a0 = 0.0;
   private Double a1 = 1.0;
   private Double Im = 1.0;
   
   public Object calibrate(Object data, boolean applyImmersion) throws Exception {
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
      // Example: a0 = 1, a1 = 2 and x = 5 give an exponent of 2, so the result is 100 times Im. An
      // a1 of 0 makes the exponent infinite or NaN rather than throwing.
      double exponent = (value - a0) / a1;
      Double calValue;
      if(applyImmersion) {
         calValue = Im * Math.pow(10.0, exponent); 
      }
      else {
         calValue = 1.0 * Math.pow(10.0, exponent);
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
      return 3; // a0, a1, Im
   }

   @Override
   public void validateParams() throws Exception {
      List<Coefficient> coeffs = getBaseFitType().getCoefficients();
      Double coeff = getVariable("a0",coeffs);
      if(coeff != null) {
          a0 = coeff.doubleValue();
      }
      coeff = getVariable("a1",coeffs);
      if(coeff != null) {
          a1 = coeff.doubleValue();
      }
      coeff = getVariable("Im",coeffs);
      if(coeff != null) {
          Im = coeff.doubleValue();
      }
   }
}

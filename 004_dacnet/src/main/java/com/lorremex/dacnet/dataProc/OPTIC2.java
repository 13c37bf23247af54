/*
 * Applies a single linear optical calibration, Im * a1 * (x - a0), to a Double, Long or numeric
 * String. validateParams copies a0, a1 and Im from the base fit type's coefficients and keeps the
 * defaults 0, 1 and 1 for any that are absent. calibrate(data) applies the immersion factor; the
 * two-argument form lets a caller drop it.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.List;

public class OPTIC2 extends AbstractFit implements OpticFitType {
   private Double a0 = 0.0;
   private Double a1 = 1.0;
   private Double Im = 1.0;
   
   @Override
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
      Double calValue;
      if(applyImmersion) {
         // Example: a0 = 10, a1 = 0.5, Im = 1.3 and x = 30 give 1.3 * 0.5 * 20 = 13.0; without
         // immersion the result is 10.0.
         calValue = Im * a1 * (value - a0);
      }
      else {
         calValue = 1.0 * a1 * (value - a0);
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

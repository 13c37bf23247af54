/*
 * Converts a frequency reading into degrees Celsius. validateParams loads g, h, i, j and f0 from
 * the base fit type's coefficients. calibrate takes L = ln(f0 / f), computes g + h*L + i*L^2 +
 * j*L^3, treats its reciprocal as kelvin and subtracts 273.15.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.List;

public class SBTemp extends AbstractFit {
   Double g = new Double(0.0);
   Double h = new Double(0.0);
   Double i = new Double(0.0);
   Double j = new Double(0.0);
   Double f0 = new Double(0.0);
   
   /*
    * input frequency, output temperature (degC)
    */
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
      Double scaledF = f0/value;
      Double logF = Math.log(scaledF);
      Double denom = g + h * logF + i * logF * logF + j * logF * logF * logF;
      // Example: when f equals f0, L is 0 and the denominator is g; g = 0.0035 gives 285.71 K,
      // about 12.56 degC.
      Double temp = (1.0/(denom) - 273.15);
      return temp;
   }

   @Override
   public int getMaxCoefficients() {
      return 5; // g, h, i, j, f0
   }

   @Override
   public void validateParams() throws Exception {
      List<Coefficient> coeffs = getBaseFitType().getCoefficients();
      g = getVariable("g",coeffs);
      h = getVariable("h",coeffs);
      i = getVariable("i",coeffs);
      j = getVariable("j",coeffs);
      f0 = getVariable("f0",coeffs);
   }

}

/*
 * Converts a raw log-amplifier reading into irradiance. validateParams loads divisor, logAmp_m,
 * logAmp_b and cf from the base fit type's coefficients and rejects a zero divisor. calibrate then
 * scales the reading, inverts the log amplifier with a power of ten, multiplies by 10^9 and
 * applies cf.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.List;

public class SBPar extends AbstractFit {
   /**
    * 10^9 is computed as an int product, which stays below the int maximum of 2147483647.
    */
   private static final double NANO_CONVERSION = 1000*1000*1000; 
   
   Double divisor = new Double(0.0);
   Double logAmp_m = new Double(0.0);
   Double logAmp_b = new Double(0.0);
   Double cf = new Double(0.0);
   
   /*
    * input raw value, output irradiance
    */
   @Override
   public Object calibrate(Object data) throws Exception {
      double rawValue = 0.0;
      if(data instanceof Double) {
         rawValue = ((Double) data).doubleValue();
      }
      else if(data instanceof Long) {
         rawValue = ((Long) data).doubleValue();
      }
      else if(data instanceof String) {
         rawValue = Double.parseDouble((String) data);
      }
      else {
         throw new Exception(this.getClass().getName() + " unable to " +
               "cast data object: " + data.getClass().getName());
      }
      rawValue = rawValue/divisor;
      // Example: divisor 1, logAmp_b 0, logAmp_m 1 and a raw value of 2 give a current of 10^2 =
      // 100, which becomes 1e11 after scaling and is then multiplied by cf.
      double current = Math.pow(10,((rawValue-logAmp_b)/logAmp_m));
      current = current * NANO_CONVERSION;
      Double irrad = cf * current;
      return irrad;
   }

   @Override
   public int getMaxCoefficients() {
      return 4; // divisor, logAmp_m, logAmp_b, cf
   }

   @Override
   public void validateParams() throws Exception {
      List<Coefficient> coeffs = getBaseFitType().getCoefficients();
      divisor = getVariable("divisor",coeffs);
      // The test uses longValue, so any divisor with a magnitude below 1, such as 0.5, is also
      // rejected. The other fields are not assigned when this throws.
      if(divisor.longValue() == 0) {
         throw new Exception(this.getClass().getName() + " divisor " + 
               "coefficient is invalid (zero).");
      }
      logAmp_m = getVariable("logAmp_m",coeffs);
      logAmp_b = getVariable("logAmp_b",coeffs);
      cf = getVariable("cf",coeffs);
   }

}

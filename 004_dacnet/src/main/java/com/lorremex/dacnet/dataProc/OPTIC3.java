/*
 * Calibrates an optical value linearly as Im * a1 * (x - a0), then scales it by CInt / AInt, where
 * AInt is read at calibration time from another sensor's coefficient. validateParams must run
 * first: it loads a0, a1, Im and CInt and resolves the sensor id for AInt. calibrate then looks
 * that id up through the base fit type.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;

import java.util.List;

/*
Optical calibration scaled by the ratio of the calibration integration time
to the integration time reported by another sensor.
*/

public class OPTIC3 extends AbstractFit implements OpticFitType {
   private Double a0 = 0.0;
   private Double a1 = 1.0;
   private Double Im = 1.0;
   /**
    * Defaults to 0, so the result stays 0 until a CInt coefficient is supplied.
    */
   private Double CInt = 0.0;
   private String AIntSensorId = null;

   /**
    * Returns the AInt sensor id resolved by validateParams, which is null until validateParams has
    * run.
    */
   public String getAIntSensorId() {
      return AIntSensorId;
   }

   @Override
   public Object calibrate(Object data, boolean applyImmersion) throws Exception {
      Double value = null;
      // Kept at 0.0 and returned as is when no sensor coefficient is found for AIntSensorId.
      Double calValue = 0.0;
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
      SensorCoefficient timeCoeff = getBaseFitType().getSensorCoefficient(AIntSensorId);
      if(timeCoeff != null) {
         Double AInt = timeCoeff.getCoefficientValue();
         if(applyImmersion) {
            // Example: a0 = 0, a1 = 2, Im = 1, x = 5, CInt = 100 and AInt = 50 give 2 * 5 * 2 =
            // 20. An AInt of 0 yields an infinite or NaN double, not an exception.
            calValue = Im * a1 * (value - a0) * (CInt/AInt);
         }
         else {
            calValue = 1.0 * a1 * (value - a0) * (CInt/AInt);
         }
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
      return 4; // a0, a1, Im, CInt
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
      coeff = getVariable("CInt",coeffs);
      if(coeff != null) {
          CInt = coeff.doubleValue();
      }
      // AInt is resolved from the sensor coefficients rather than the plain list, so only its
      // sensor id is stored here and its value is fetched on each calibrate call.
      AIntSensorId = getSensorVariable("AInt",getBaseFitType().getSensorCoefficients());
   }

}

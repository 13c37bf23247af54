/*
 * Evaluates an ordinary polynomial a0 + a1*x + a2*x^2 ... on a Double, Long or numeric String.
 * validateParams fills the coefficient list from entries named a0 onward, one per configured
 * coefficient, so it must run before calibrate and it fixes the polynomial's order.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.ArrayList;
import java.util.List;

/*
n-th order polynomial function.
*/
public class POLYU extends AbstractFit {
   private ArrayList<Double> a;
   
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
	  Double answer = a.get(0);
      for(int i = 1; i < a.size(); i++) {
    	  // Each term uses Math.pow. Example: a = [1, 2, 3] and x = 2 give 1 + 4 + 12 = 17.
    	  answer = answer + a.get(i) * Math.pow(value, i);
      }
      return answer;
   }

   @Override
   public int getMaxCoefficients() {
      return 4; // a0, a1, a2, a3
   }

   @Override
   public void validateParams() throws Exception {
	   List<Coefficient> coeffs = getBaseFitType().getCoefficients();
	   a = new ArrayList<Double>(coeffs.size());
	   for(int i=0;i < coeffs.size();i++) {
		   Double coefValue = getVariable("a" +i,coeffs);
		   a.add(i,coefValue);
	   }
   }
   
}

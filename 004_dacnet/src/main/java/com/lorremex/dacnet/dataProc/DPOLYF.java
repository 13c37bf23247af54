package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;

import java.util.ArrayList;
import java.util.List;

/**
 * This class calculates values from a polynomial given as a product of
 * factors.
 */
public class DPOLYF extends AbstractFit {

    /** Array of coefficients */
    ArrayList<Double> terms;

    @Override
    public Object calibrate(Object data) throws Exception {
        double rawValue = 0.0;

        if (data instanceof Double) {
            rawValue = (Double) data;
        } else if (data instanceof Long) {
            rawValue = ((Long) data).doubleValue();
        } else if (data instanceof String) {
            rawValue = Double.parseDouble((String) data);
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + data.getClass().getName());
        }
        // The raw value is first divided by terms[0], which validateParams has checked is not
        // zero.
        rawValue = (double) rawValue / terms.get(0).doubleValue(); // (b0)

        // terms[1] is the leading multiplier; each later term t multiplies the answer by (x - t).
        // Example: a0 = 2, a1 = 3, a2 = 1, raw 10 gives x = 5 and 3 * (5 - 1) = 12.
        Double answer = terms.get(1);// (a0)
        // this method doesn't use a polynomial but a series of terms that
        // multiply
        // the rawvalue (the terms are separately defined in the bvf or part file)
        for (int i = 2; i < terms.size(); i++) {
            answer = answer * (rawValue - terms.get(i));
        }

        return answer;
    }

    @Override
    public int getMaxCoefficients() {
        return 2;
    }

    @Override
    public void validateParams() throws Exception {
        // Need to construct latest available array
        List<Coefficient> coeffs = getBaseFitType().getCoefficients();
        // Rebuilt on each call so calibrate uses the coefficients most recently set.
        terms = new ArrayList<Double>(coeffs.size());

        // 1. check for component to divide by (b0)
        Double a0 = getVariable("a0", coeffs);
        terms.add(0, a0);
        if (a0.doubleValue() == 0.0) {
            throw new Exception(this.getClass().getName() + " divisor "
                    + "coefficient is invalid (zero).");
        }

        // 2. check for a1 and see if not zero
        Double a1 = getVariable("a1", coeffs);
        if (a1.doubleValue() != 0.0) {
            terms.add(1, a1);
        } else {
            terms.add(1, 0.0);
        }

        // 3. a2 is the root of the factor (x - a2); a zero root keeps the factor x.
        Double a2 = getVariable("a2", coeffs);
        terms.add(2, a2);

    }
}

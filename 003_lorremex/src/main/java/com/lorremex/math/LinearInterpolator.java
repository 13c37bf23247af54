/*
 * Linearly interpolates Y values at required X positions from known (X, Y) points. It walks the
 * known and required values once, with a segment index that only moves forward. A private range
 * test finds the known segment that brackets each required X, and interpolate computes each result
 * on that segment.
 */
package com.lorremex.math;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinearInterpolator {

	
	/**
	 * True when value lies within x1 and x2 inclusive, whichever of the two is larger, so
	 * ascending and descending segments are both handled.
	 */
	private static boolean betweenValues(double x1, double x2, double value) {

		return (x1 <= value && value <= x2) || (x1 >= value && value >= x2);
	}
	
	
	/**
	 * Needs at least two known points and every required value inside the known range. Because j
	 * never moves back, the required values must be ordered in the same direction as the known
	 * ones.
	 */
	public static List<Double> interpolate(List<Double> xKnown,
											List<Double> yKnown,
												List<Double> xRequired)  throws LinearInterpolationException {
        
		boolean reversalReq = false;
		
		
		if (xKnown.size() < 2) {
			throw new LinearInterpolationException("Not enough points to do linear interpolation.");
		}
		
		double xiMax = Collections.max(xRequired);
		double xiMin = Collections.min(xRequired);
		double xMax = Collections.max(xKnown);
		double xMin = Collections.min(xKnown);
		
		if (xiMax > xMax || xiMin < xMin) {
			throw new LinearInterpolationException("Boundaries of the required X array have to be within those of the known X values. Aborting the interpolation.");
		}
		
		Double[] x = xKnown.toArray(new Double[0]);
		Double[] y = yKnown.toArray(new Double[0]);
		Double[] xi = xRequired.toArray(new Double[0]);
		
		// The required X values must run in the same direction as the known ones;
		// otherwise they are reversed here and the results reversed back at the end.
		if ((x[0] < x[1] && xi[0] <= xi[xi.length - 1]) || (x[0] > x[1] && xi[0] >= xi[xi.length - 1])) {
		} else {
			reversalReq = true;
			List<Double> reversed = Arrays.asList(xi);
			Collections.reverse(reversed);
			xi = reversed.toArray(new Double[0]);
		}
		
		Double yi[] = new Double[xi.length];
		
		int j = 0;
		for (int i = 0; i < xi.length; i++) {
			
			while (! betweenValues(x[j], x[j+1], xi[i])) {
				j++;
			}
			// Slope of the bracketing segment: known points (0,0) and (10,100) give 10, so xi = 5
			// yields 10 * (5 - 0) + 0 = 50.
			double interpolRatio = (y[j+1] - y[j]) / (x[j+1] - x[j]);
			yi[i] = interpolRatio * (xi[i] - x[j]) + y[j];
			
		}
		
		
		List<Double> yResults = Arrays.asList(yi);
		
		if (reversalReq) {
			Collections.reverse(yResults);
		}
				
		return yResults;
	}
	
	
}

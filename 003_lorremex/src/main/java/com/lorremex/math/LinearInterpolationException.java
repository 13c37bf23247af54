/*
 * Checked exception that the interpolator throws, with an optional message and an optional
 * underlying cause.
 */
package com.lorremex.math;

public class LinearInterpolationException extends Exception {

	public LinearInterpolationException() {
	}

	public LinearInterpolationException(String description) {
		super(description);
	}

	public LinearInterpolationException(String description, Throwable rootCause) {
		super(description, rootCause);
	}

	public LinearInterpolationException(Throwable rootCause) {
		super(rootCause);
	}
}

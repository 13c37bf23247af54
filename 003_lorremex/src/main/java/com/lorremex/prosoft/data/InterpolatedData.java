package com.lorremex.prosoft.data;

import java.util.List;

/**
 * Values of one series on an interpolation grid: each data value with the depth and the time it
 * was interpolated to, index for index.
 */
public class InterpolatedData {

	private List<Double> data;
	private List<Double> depth;
	private List<Double> time;
	
	/**
	 * Keeps the given lists themselves, not copies; data and time may be the same list.
	 */
	public InterpolatedData(List<Double> data, List<Double> depth, List<Double> time) {
		this.data = data;
		this.depth = depth;
		this.time = time;
	}
	
	public List<Double> getData() {
		return data;
	}
	
	public List<Double> getDepth() {
		return depth;
	}
	
	public List<Double> getTime() {
		return time;
	}
}

/*
 * Maps spectrum names to constants: getValue compares the given text case-sensitively against each
 * constant's display label from getAll and throws DacnetException when none matches.
 */
package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.util.DacnetException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This Enumeration defines different spectrum
 * types associated in the SpectrumSensorGroup
 * 
 * Values:
 * 
 * LIGHT
 * DARK
 */
public enum SpectrumType {
	LIGHT("Light"), 
	DARK("Dark");

	private final String spectrumType;

	private SpectrumType(String type) {
		spectrumType = type;
	}

	@Override
	public String toString() {
		return String.valueOf(spectrumType);
	}
	
	
	/**
	 * "Light" yields LIGHT, but "LIGHT" or null matches nothing and throws, because the match uses
	 * toString rather than name().
	 */
	public static SpectrumType getValue(String name) throws DacnetException{
		for (SpectrumType type : getAll()){
			if (type.toString().equals(name)){
				return type;
			}
		}
		throw new DacnetException("Invalid spectrum type");
	}
	
	/**
	 * Builds a new list on every call.
	 */
	public static Collection<SpectrumType>getAll(){
		Collection<SpectrumType> all = new ArrayList<SpectrumType>();
		all.add(LIGHT);
		all.add(DARK);
		return all;
	}
}

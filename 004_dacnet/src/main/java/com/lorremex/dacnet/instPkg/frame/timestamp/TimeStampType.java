package com.lorremex.dacnet.instPkg.frame.timestamp;

import com.lorremex.dacnet.util.DacnetException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class defining enumerations of different time stamp types
 *
 */
public enum TimeStampType {

	//lorremex type
	LORREMEX("LORREMEX", 7),

	//64bit unix type
	UNIX64BIT("UNIX64BIT", 8);

	//The time stamp type string representation
	private final String stampType;

	//The time stamp length in bytes
	private final int length;

	/**
	 * This method creates the time stamp type object
	 *
	 * @param type The string defining the stamp type
	 * @param length The number of bytes that the time stamp is
	 */
	TimeStampType(String type, int length) {
		// The length is the number of frame bytes the stamp occupies.
		this.stampType =  type;
		this.length = length;
	}

	/**
	 * This method returns the number of bytes the time stamp is
	 *
	 * @return the length of the time stamp in bytes
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * This method returns the string representation of the stamp type
	 *
	 * @return string representation of the stamp type
	 */
	@Override
	public String toString() {
		// getValue matches against this string. It must stay equal to LORREMEX_TYPE and
		// UNIX64_TYPE in BinaryTimeStamp.
		return String.valueOf(this.stampType);
	}

	/**
	 * This method returns the time stamp type enumeration from the string
	 * representation
	 *
	 * @param 	name The string of the time stamp type
	 *
	 * @return 	the enumeration of the time stamp
	 *
	 * @throws 	DacnetException if name is not a valid time stamp type
	 */
	public static TimeStampType getValue(final String name) throws DacnetException {
		// The match is exact and case-sensitive. A null or unknown name falls through to the
		// exception.
		for (TimeStampType type : getAll()) {
			if (type.toString().equals(name)) {
				return type;
			}
		}
		throw new DacnetException("Invalid binary time stamp type");
	}

	/**
	 * This method returns a list of all binary time stamp types
	 *
	 * @return a list of all binary time stamp types
	 */
	public static Collection<TimeStampType> getAll() {
		// A new list is built on each call, in the order LORREMEX then UNIX64BIT. A new constant
		// must be added here too, or getValue rejects it.
		Collection<TimeStampType> al = new ArrayList<TimeStampType>();
		al.add(LORREMEX);
		al.add(UNIX64BIT);
		return al;
	}
}

package com.lorremex.isus.util;

import com.lorremex.dacnet.util.Message;

public enum ISUSLogMessage implements Message {

	/* 1000 - CALC (CALCULATION CODE BASE) */
	M1000(1000, "New nitrate Value = {0}."),
	M1101(1101, "Nitrate processing completed. Processed {0} of {1} raw data frames."),

	/* 1500 - PROCESS (PROCESS CODE BASE) */
	M1500(1500, "Error calculating Nitrate value at time = {0}."),
	/**
	 * Constants are not in code order (1510 precedes 1501), so sort by getCode, not by ordinal.
	 */
	M1510(1510, "Cannot convert identifer {0} to wavelength."),
	M1501(1501, "Error processing nitrate value from at least one frame. See eventlog for more details."),
	M1511(1511, "Error with raw data {0}."),
	M1520(1520, "Problems with baseline order."),

	/* 2000 - CALC (CALCULATION CODE BASE) */
	M2000(2000, "Cannot find nitrate instrument in XML file"),
	M2005(2005, "Cannot process data for frame at time {0}, min wavelengths required {1}, wavelengths found {2}.  Adjust L-D threshold or include range."),
	M2010(2010, "Error processing raw file");

	// This generator assumes there is only one primary NODE where the software runs.
	// If the same message (i.e. same code) is to be logged from different classes that
	// might be running on different nodes, a new node must be added and the code is
	// switched to reflect the move.  Do not change Node string values.
	public static String SHARED_ISUS_CORE_NODE = "NitrateLib";
	public static String ISUS_COMMON_GUI_NODE = "NitrateModule";

	private final String text;
	private final int code;

	ISUSLogMessage(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * Get the enum text
	 */
	@Override
	public String getText() {
		return this.text;
	}

	/**
	 * Get the enum code
	 */
	@Override
	public int getCode() {
		return this.code;
	}

	/**
	 * Get the enum code as a nicely formatted String
	 */
	@Override
	public String getCodeString() {
		// Zero-padded to four digits: 1101 gives "ISC-1101", 5 would give "ISC-0005".
		String codeStr = "ISC-" + String.format("%04d", getCode());
		return codeStr;
	}

	/**
	 * Format the message.
	 */
	@Override
	public String format(String extraInfo, String node, String entity) {
		// Example: M2010.format("x", null, "App") gives "Internal App ISC-2010 ~ Error processing
		// raw file x". A null entity prints as "null".
		String msgText = getText();
		if (extraInfo != null) {
			msgText += " " + extraInfo;
		}

		if (node == null) {
			node = "Internal";
		}
		// entity helps us know from which application the Message originated
		return node + " " + entity + " " + getCodeString() + " ~ " + msgText;
	}

}

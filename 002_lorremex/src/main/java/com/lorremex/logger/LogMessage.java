/*
 * Defines log messages, each with a numeric code, a severity and a text. format builds one log
 * line from these plus the caller's node, entity and extra information, and takes the code tag
 * from getCodeString.
 */
package com.lorremex.logger;

import com.lorremex.dacnet.util.Message;

public enum LogMessage implements Message {

	LOAD_FILE_FAILED(1, MsgType.WRN, "Failed to load file {0} into editor.");

	private final int code;
	private final MsgType type;
	private final String text;

	private LogMessage(int code, MsgType type, String text) {
		this.code = code;
		this.type = type;
		this.text = text;
	}

	private enum MsgType {
		INF, WRN, ERR;
	}

	public String getType() {
		return type.toString();
	}

	public String getText() {
		return text;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String format(String extraInfo, String node, String entity) {
	
		String msgText = getText();
		if (extraInfo != null) {
			msgText = msgText + " " + extraInfo;
		}
		if (node == null) {
			node = "Internal";
		}
	
		return node + " " + entity + getCodeString() + " ~ " + msgText;
	}

	@Override
	public String getCodeString() {
	
		// Code 1 with type WRN gives " SIS-0001-WRN"; the leading space separates it from the
		// entity in format.
		String codeStr = " SIS-"
				+ String.format("%04d", getCode())
				+ "-"
				+ getType();
		return codeStr;
	}

}

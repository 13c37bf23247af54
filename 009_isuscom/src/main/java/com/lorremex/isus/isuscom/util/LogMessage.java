package com.lorremex.isus.isuscom.util;

import com.lorremex.dacnet.util.Message;

/**
 * Enumeration of ISUS command library log messages.
 */
public enum LogMessage implements Message {
    /**
     * Each text is fetched from Messages once, when the enum is first loaded, and stays fixed
     * after that.
     */
    M6626(6626, Messages.getString("LogMessage.6626")),
    M6627(6627, Messages.getString("LogMessage.6627")),
    M6671(6671, Messages.getString("LogMessage.6671"));

    /**
     * ISUS Command Library core (lower) node ID used in constructing the log message strings.
     */
    public static final String ISUSCOM_CORE_NODE = "ISUSComLib";
    /** ISUS Command Library GUI (upper) node ID used in constructing the log message strings. */
    public static final String ISUSCOM_GUI_NODE = "ISUSCom";

    /** The log message code */
    private final int code;
    /** The log message text */
    private final String text;

    /**
     * Private constructor
     *
     * @param code - The log message code
     * @param text - The log message text
     */
    LogMessage(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * @return The log message text
     */
    public String getText() {
        return text;
    }

    /**
     * @return The log message code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return The log message code prefixed with "ICC-" and padded to four digits
     */
    public String getCodeString() {
        // The code is zero-padded to at least four digits: 6626 gives "ICC-6626" and 42 gives
        // "ICC-0042". Longer codes are not cut.
        return "ICC-" + String.format("%04d", getCode());
    }

    /**
     * Builds the full log message string.
     *
     * @param extraInfo - Optional text appended to the message text
     * @param node - The node ID, "Internal" if null
     * @param entity - The entity name
     * @return The formatted log message
     */
    public String format(String extraInfo, String node, String entity) {
        String msgText = getText();
        // A null extraInfo leaves the text unchanged. Otherwise a single space separates the two
        // parts.
        if (extraInfo != null) {
            msgText += " " + extraInfo;
        }
        // With a null node, entity "Lib" and code 6627, the result is "Internal Lib ICC-6627 ~
        // <text>". A null entity would print as "null".
        if (node == null) {
            node = "Internal";
        }

        // i.e. "<node> <entity> ICC-nnnn ~ <text>"
        return node + " " + entity + " " + getCodeString() + " ~ " + msgText;
    }
}

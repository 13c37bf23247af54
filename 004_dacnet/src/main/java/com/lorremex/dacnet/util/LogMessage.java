package com.lorremex.dacnet.util;

//-----------------------------------------------------------------------------
/**
 * LogMessage defines log message templates.
 */
//-----------------------------------------------------------------------------
public enum LogMessage implements Message {
    /**
     * Fixed frame size: {0} bytes. Frame {1}.
     */
    M1000(1000, "Fixed frame size: {0} bytes. Frame {1}."),

    M6000(6000, "Load configuration error."),
    
    M6001(6001, "Invaild instrument package file {0}, see stack trace for details."),
    
    M6002(6002, "Invaild instrument file {0}, see stack trace for details."),

    /**
     * Error when writing package configuration file
     */
    M6050(6050, "Instrument package configuration file ({0}) write error."),

    /**
     * Exception initializing fittype {0}.
     */
    M6402(6402, "Fit type initialization error for fittype {0}."),
    
    M6403(6403, "Derivation initialization error for deriviation {0}."),
    
    /**
     * Duplicate sequence number in definition, sequence is {0}.
     */
    M6407(6407, "Duplicate sequence number in definition, sequence {0}"),
    
    /**
     * Missing sequence number in definition, sequence {0} is missing
     */
    M6408(6408, "Missing sequence number in definition, sequence {0}");

    /**
     * Text may hold {0}-style placeholders, which EventLog fills with MessageFormat when arguments
     * are given.
     */
    private LogMessage(final int codeArg, final String textArg) {
        this.code = codeArg;
        this.text = textArg;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getCodeString() {
        // For example, 6402 gives "INS-6402" and 42 gives "INS-0042".
        String codeStr = "INS-" + String.format(EventLog.MSG_CODE_FORMAT, getCode());
        return codeStr;
    }
    
    /** Specifies the system configuration node name. */
    public static final String DACNET_CONFIG_NODE = "InstrConfig";

    /** Log message text. */
    private final String text;

    /** Log message code. */
    private final int code;

    /**
     * Build exception formatting string <node> <entity><msg code> ~ <msg text>
     */
    public String format(final String extraInfo, final String node, final String entity) {
        String msgText = getText();
        if( extraInfo != null) {
            msgText += " " + extraInfo;
        }
        
        String nodeText = node;
        if( nodeText == null) {
            nodeText = EventLog.NO_ENTITY;
        }

        // Entity is joined to the code with no separator, and a null entity prints "null".
        // format("x","N","E") on M6000 gives "N EINS-6000 ~ Load configuration error. x".
        return nodeText + " " + entity + getCodeString() + " ~ " + msgText;
    }
}

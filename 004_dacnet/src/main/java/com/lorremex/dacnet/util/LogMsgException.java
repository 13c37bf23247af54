package com.lorremex.dacnet.util;

import java.util.Arrays;

/**
 * Exception carrying a log event message and its parameters.
 * 
 */
public class LogMsgException extends DacnetException {
    /**
     * Serial version identifier.
     */
    private static final long serialVersionUID = 1L;

    /** Exception event message. */
    protected Message evtMsg;
    
    /** Exception event parameters. */
    protected Object[] evtParams;
    
    /** Get the event message. */
    public Message getEventMessage() {
        return evtMsg;
    }

    /** Get the event parameter array. */
    public Object[] getEventParameters() {
        Object[] params = null;
        
        if( evtParams != null) {
            // Returns a copy so callers cannot change the stored parameters. Returns null when
            // none were given.
            params = Arrays.copyOf(evtParams, evtParams.length);
        }
        return params;
    }
    
    /**
     * @param evtMsg message for the error
     * @param cause  cause of the exception
     */
    public LogMsgException(final Message evtMsg, final Throwable cause) {
        // The exception message is only the code string, such as "INS-6050"; text and parameters
        // are kept apart for later formatting.
        super(evtMsg.getCodeString(), cause);
        this.evtMsg = evtMsg;
    }

    /**
     * @param evtMsg message for the error
     */
    public LogMsgException(final Message evtMsg) {
        super(evtMsg.getCodeString());
        this.evtMsg = evtMsg;
    }

    /**
     * @param evtMsg message for the error
     * @param evtParamsArg Array of message parameters
     */
    public LogMsgException(final Message evtMsg, final Object[] evtParamsArg) {
        super(evtMsg.getCodeString());
        this.evtMsg = evtMsg;
        // The array is copied; a null array throws NullPointerException here.
        this.evtParams = Arrays.copyOf(evtParamsArg, evtParamsArg.length);
    }
    
    /**
     * @param evtMsg message for the error
     * @param evtParamsArg Array of message parameters
     * @param cause  cause of the exception
     */
    public LogMsgException(final Message evtMsg, final Object[] evtParamsArg, final Throwable cause) {
        super(evtMsg.getCodeString(), cause);
        this.evtMsg = evtMsg;
        this.evtParams = Arrays.copyOf(evtParamsArg, evtParamsArg.length);
    }
}

/*
 * Marks communication interface failures as a LogMsgException subtype, passing the Message, any
 * parameters and any cause unchanged to the matching parent constructors.
 */
package com.lorremex.dacnet.util;

/**
 * Exception for communication interface errors.
 */
public class CommInterfaceException extends LogMsgException {

    public CommInterfaceException(Message evtMsg, Object[] evtParams,
                                  Throwable cause) {
        super(evtMsg, evtParams, cause);
    }

    public CommInterfaceException(Message evtMsg, Throwable cause) {
        super(evtMsg, cause);
    }

    public CommInterfaceException(Message evtMsg) {
        super(evtMsg);
    }

}

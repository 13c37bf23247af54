package com.lorremex.isus.isuscom.util;

import com.lorremex.isus.util.ISUSException;

/**
 * This class is the base exception for the ISUS command library.
 */
public class ISUSComException extends ISUSException {
    /**
     * Constructor which accepts log message parameters and the exception cause.
     *
     * @param evtMsg - The log message to be displayed with this exception
     * @param evtParams - Parameters for the log message
     * @param cause - The original cause of the exception
     */
    public ISUSComException(com.lorremex.shared.util.LogMessage evtMsg, Object[] evtParams, Throwable cause) {
        // LogMessage here is com.lorremex.shared.util.LogMessage, not the enum of the same name
        // in this package. All three constructors pass straight to ISUSException and add no state.
        super(evtMsg, evtParams, cause);
    }

    /**
     * Constructor which accepts the exception cause without log message parameters.
     *
     * @param evtMsg - The log message to be displayed with this exception
     * @param cause - The original cause of the exception
     */
    public ISUSComException(com.lorremex.shared.util.LogMessage evtMsg, Throwable cause) {
        super(evtMsg, cause);
    }

    /**
     * Constructor which accepts only a log message.
     *
     * @param evtMsg - The log message to be displayed with this exception
     */
    public ISUSComException(com.lorremex.shared.util.LogMessage evtMsg) {
        // With no cause, the exception carries only the message.
        super(evtMsg);
    }
}

/*
 * Narrows CommInterfaceException to timeouts so callers can catch them separately, passing the
 * Message and optional cause up unchanged.
 */
package com.lorremex.dacnet.util;

/**
 * Exception for communication timeouts.
 */
public class CommTimeoutException extends CommInterfaceException {

    public CommTimeoutException(Message evtMsg, Throwable cause) {
        super(evtMsg, cause);
    }

    public CommTimeoutException(Message evtMsg) {
        super(evtMsg);
    }

}

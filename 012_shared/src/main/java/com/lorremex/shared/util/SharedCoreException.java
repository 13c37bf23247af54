package com.lorremex.shared.util;

import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.dacnet.util.Message;

/**
 * Customized Exception for the shared classes.<br>
 * The exception carries a Message object
 * to provide information about the exception condition.
 */
public class SharedCoreException extends LogMsgException {

    /**
     *
     * @param evtMsg
     * @param cause
     */
    public SharedCoreException(final Message evtMsg, final Throwable cause) {
        // Used when a lower-level failure must be kept as the cause, as InstrumentPkgConfig does
        // with DacnetException.
        super(evtMsg, cause);
    }

    /**
     *
     * @param evtMsg
     */
    public SharedCoreException(final Message evtMsg) {
        super(evtMsg);
    }

    /**
     *
     * @param evtMsg
     * @param evtParams
     */
    public SharedCoreException(final Message evtMsg, final Object[] evtParams) {
        super(evtMsg, evtParams);
    }

    /**
     *
     * @param evtMsg
     * @param evtParams
     * @param cause
     */
    public SharedCoreException(final Message evtMsg, final Object[] evtParams, final Throwable cause) {
        // InstrumentPkgConfig passes the failing file's absolute path in evtParams along with the
        // cause.
        super(evtMsg, evtParams, cause);
    }

}

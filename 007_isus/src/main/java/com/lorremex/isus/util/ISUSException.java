package com.lorremex.isus.util;

import com.lorremex.dacnet.util.Message;
import com.lorremex.shared.util.SharedCoreException;

/**
 * The ISUSException extends SharedCoreException with no
 * additional functionality.
 */
public class ISUSException extends SharedCoreException {

	/**
	 * Creates an ISUSException with a Throwable
	 *
	 * @param evtMsg The Message enum.
	 * @param t The Throwable.
	 */
	public ISUSException(Message evtMsg, Throwable t) {
		// Every constructor only forwards to SharedCoreException, so message text and cause
		// handling live there.
		super(evtMsg, t);
	}

	/**
	 * Creates an ISUSException
	 *
	 * @param evtMsg The Message enum.
	 */
	public ISUSException(Message evtMsg) {
		super(evtMsg);
	}

	/**
	 * Creates an ISUSException
	 *
	 * @param evtMsg The Message enum.
	 * @param evtParams Message parameters (may be null)
	 */
	public ISUSException(Message evtMsg, Object[] evtParams) {
		// Taking the Message interface lets both ISUSLogMessage and LogMessage constants be
		// passed.
		super(evtMsg, evtParams);
	}

	/**
	 * Creates an ISUSException with Message parameters and Throwable
	 *
	 * @param evtMsg The Message enum.
	 * @param evtParams Message parameters (may be null)
	 * @param t The Throwable.
	 */
	public ISUSException(Message evtMsg, Object[] evtParams, Throwable t) {
		super(evtMsg, evtParams, t);
	}

}

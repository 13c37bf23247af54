package com.lorremex.dacnet.util;

/**
 * General exception for dacnet exceptions
 * 
 */
public class DacnetException extends Exception
{
    /**
     * Checked base exception for dacnet errors; LogMsgException extends it.
     */
    private static final long serialVersionUID = 5495032381521619732L;

	/**
     * @param evtMsg message for the error
     * @param cause  cause of the exception
     */
    public DacnetException(final String evtMsg, final Throwable cause)
    {
        super(evtMsg, cause);
    }

 
    /**
     * @param evtMsg message for the error
     */
    public DacnetException(final String evtMsg)
    {
        super(evtMsg);
    }

}

package com.lorremex.dacnet.util;

//-----------------------------------------------------------------------------
/**
 * Interface for log message templates.
 * 
 */
//-----------------------------------------------------------------------------
public interface Message {
    /**
     * May contain MessageFormat placeholders such as {0}.
     */
    String getText();

    int getCode();

    /**
     * Code with a prefix; LogMessage gives "INS-" followed by four digits.
     */
    String getCodeString();

    /**
     * Generate message string for exceptions to include a node.
     */
    String format(final String extraInfo, final String node, final String entity);
}

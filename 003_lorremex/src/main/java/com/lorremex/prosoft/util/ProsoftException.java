/*
 * Checked exception that carries a log Message, the name of the throwing class and optional format
 * arguments, so a handler can build a full log entry instead of reading only the plain text.
 */
package com.lorremex.prosoft.util;

import com.lorremex.dacnet.util.Message;

public class ProsoftException extends Exception {

    private String className;
    private Message message;
    /**
     * Stays null unless a constructor taking arguments was used; arrays are stored as passed.
     */
    private Object[] args;

    public ProsoftException(Message msg, String className) {
        // getMessage therefore returns the raw text with any {0} placeholder still unfilled.
        super(msg.getText());
        this.message = msg;
        this.className = className;
    }

    public ProsoftException(Message msg, String className, Throwable cause) {
        super(msg.getText(), cause);
        this.message = msg;
        this.className = className;
    }

    public ProsoftException(Message msg, String className, Object[] args) {
        super(msg.getText());
        this.message = msg;
        this.args = args;
        this.className = className;
    }

    /**
     * Wraps the single string in a one-element array so it lines up with the {0} placeholder of
     * the message text.
     */
    public ProsoftException(Message msg, String className, String arg) {
        super(msg.getText());
        this.message = msg;
        Object[] params = new Object[1];
        params[0] = arg;
        this.args = params;
        this.className = className;
    }

    public ProsoftException(Message msg, String className, Object[] args, Throwable cause) {
        super(msg.getText(), cause);
        this.message = msg;
        this.args = args;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public Message getLogMessage() {
        return this.message;
    }

    public Object[] getArgs() {
        return this.args;
    }

}

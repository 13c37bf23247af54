package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.InstrumentUtil;

import javax.persistence.MappedSuperclass;

/**
 * Base for frames whose length is set by a terminator byte sequence rather than a fixed size.
 */
@MappedSuperclass
public abstract class VariableFrameDefn extends TelemetryFrameDefn {

    private byte[] terminator;

    /**
     * Constructor
     */
    public VariableFrameDefn() {
        super();
    }

    /**
     * Set the terminator
     * 
     * @param terminator
     *            character sequence at the end of frame
     */
    public void setTerminator(byte[] terminator) {
        // Requires a non-null array. It is copied, so later changes to the caller's array do not
        // alter the frame.
        this.terminator = terminator.clone();
    }

    /**
     * Get the terminator
     * 
     * @return character sequence at the end of frame
     */
    public byte[] getTerminator() {
        // Returns a copy, so callers cannot change the stored terminator. Throws if no terminator
        // has been set.
        return this.terminator.clone();
    }

    /**
     * Set the frame terminator, supports printable characters as well as escape
     * characters
     * 
     * @param terminator
     *            byte or characters
     * @throws DacnetException
     *             if unsupported character escape sequence
     */
    public void setTerminator(String terminator) throws DacnetException {
        byte[] convertedTerminator = null;
        try {
            // Turns escape sequences in the text into bytes.
            convertedTerminator = InstrumentUtil.convertEscapedBytesToArray(terminator);
        } catch (DacnetException dacnetEx) {
            // The error is rethrown with the frame identifier, and the conversion error is kept as
            // the cause.
            String errorMsg = "Frame " + this.getIdentifier() + " terminator error.";
            throw new DacnetException(errorMsg, dacnetEx);
        }
        setTerminator(convertedTerminator);
    }

}

package com.lorremex.isus.isuscom.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enum that represents the valid scheduled modes allowed for instrument setup
 * 
 */
public enum ScheduledMode {
    DAILY("DAILY"), EACHEVENT("EACHEVENT"); //$NON-NLS-1$ //$NON-NLS-2$

    private final String mode;

    private ScheduledMode(String mode) {
        this.mode = mode;
    }

    /**
     * 
     * @return the string value of the scheduled mode
     */
    public String getScheduledMode() {
        return mode;
    }

    /**
     * Same text as getScheduledMode. This is the value the settings report shows.
     */
    @Override
    public String toString() {
        return mode;
    }

    /**
     * Get the scheduled mode object matching the given value
     * 
     * @param value
     *            the string value of the desired scheduled mode
     * @return the matching scheduled mode object
     * @throws InvalidParamException
     *             if the given value doesnt match a valid scheduled mode
     */
    public static ScheduledMode getValue(String value) throws InvalidParamException {
        for (final ScheduledMode mode : getAll()) {
            // Case-sensitive exact match: "DAILY" matches, while "daily" and null do not and end
            // in the exception below.
            if (mode.getScheduledMode().equals(value))
                return mode;
        }
        throw new InvalidParamException(Messages.getString("ScheduledMode.1")); //$NON-NLS-1$
    }

    /**
     * 
     * @return a collection of all valid scheduled modes
     */
    public static Collection<ScheduledMode> getAll() {
        // A new list is built on every call, so callers may change it without affecting later
        // results.
        final Collection<ScheduledMode> al = new ArrayList<ScheduledMode>();
        al.add(DAILY);
        al.add(EACHEVENT);
        return al;
    }
}

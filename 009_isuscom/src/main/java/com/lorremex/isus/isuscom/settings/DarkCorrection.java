package com.lorremex.isus.isuscom.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enum that represents the automatic dark correction mode used by the firmware
 * 
 */
public enum DarkCorrection {
    SHUTTER("SHUTTER"), SEAWATER("SEAWATER"); 

    private final String mode;

    private DarkCorrection(String mode) {
        this.mode = mode;
    }

    /**
     * 
     * @return the string value of the dark correction mode
     */
    public String getDarkCorrection() {
        return mode;
    }

    /**
     * Returns the same text as getDarkCorrection, which is what the settings report shows.
     */
    @Override
    public String toString() {
        return mode;
    }

    /**
     * Get the dark correction mode object matching the given value
     * 
     * @param value
     *            the string value of the desired dark correction mode
     * @return the matching dark correction mode object
     * @throws InvalidParamException
     *             if the given value doesnt match a valid dark correction mode
     */
    public static DarkCorrection getValue(String value) throws InvalidParamException {
        // Matching is case-sensitive, so "SHUTTER" matches but "shutter" does not. A null value
        // matches nothing and ends in the exception below.
        for (final DarkCorrection mode : getAll()) {
            if (mode.getDarkCorrection().equals(value))
                return mode;
        }
        throw new InvalidParamException(Messages.getString("DarkCorrection.1")); //$NON-NLS-1$
    }

    /**
     * 
     * @return a collection of all valid dark correction modes
     */
    public static Collection<DarkCorrection> getAll() {
        // A new list is built on every call, and its order is the order in which getValue tries
        // the modes.
        final Collection<DarkCorrection> al = new ArrayList<DarkCorrection>();
        al.add(SHUTTER);
        al.add(SEAWATER);
        return al;
    }
}

package com.lorremex.isus.isuscom.settings;

import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.shared.settings.OperationalModeInterface;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enum that represents the operational modes used by the ISUS firmware
 * 
 */
public enum OperationalMode implements OperationalModeInterface {
    SCHEDULED("SCHEDULED"), CONTINUOUS("CONTINUOUS"), FIXEDTIME("FIXEDTIME"), FIXEDTIMEISUS("FIXEDTIMEISUS"), TRIGGERED("TRIGGERED"), BENCHTOP("BENCHTOP"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private final String operationalMode;

    private OperationalMode(String operationalMode) {
        this.operationalMode = operationalMode;
    }

    @Override
    public String toString() {
        return operationalMode;
    }

    /**
     * Get the operational mode object matching the given value
     * 
     * @param value
     *            the string value of the desired operational mode
     * @param isISUSx
     *            flag determining whether or not to get the operational mode from the ISUS-x collection or just the normal ISUS collection
     * @return the matching operational mode object
     * @throws InvalidParamException
     *             if the given value doesnt match a valid operational mode
     */
    public static OperationalMode getValue(String value, boolean isISUSx) throws InvalidParamException {
        Collection<OperationalMode> modes;
        // FIXEDTIMEISUS is accepted only when isISUSx is true. For plain ISUS it is rejected like
        // any unknown name.
        if (isISUSx)
            modes = getAllISUSx();
        else
            modes = getAllISUS();
        for (final OperationalMode mode : modes) {
            // Unlike the other settings enums, matching ignores case, so "continuous" gives
            // CONTINUOUS. A null value matches nothing and ends in the exception below.
            if (mode.toString().equalsIgnoreCase(value))
                return mode;
        }
        throw new InvalidParamException(Messages.getString("OperationalMode.1")); //$NON-NLS-1$
    }

    /**
     * 
     * @return a collection of all valid ISUS operational modes
     */
    public static Collection<OperationalMode> getAllISUS() {
        final Collection<OperationalMode> al = new ArrayList<OperationalMode>();
        al.add(SCHEDULED);
        al.add(CONTINUOUS);
        al.add(FIXEDTIME);
        al.add(TRIGGERED);
        al.add(BENCHTOP);
        return al;
    }

    /**
     * 
     * @return a collection of all valid ISUS-x operational modes (includes all ISUS modes and the ISUS-x exclusive FIXEDTIMEISUS mode)
     */
    public static Collection<OperationalMode> getAllISUSx() {
        // getAllISUS builds a new list on each call, so appending here never adds FIXEDTIMEISUS to
        // a plain ISUS collection.
        final Collection<OperationalMode> all = getAllISUS();
        all.add(FIXEDTIMEISUS);
        return all;
    }
}

package com.lorremex.shared.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumerations for units of Nitrate in Seawater.
 */
public enum NitrateUnits {
    /**
     * Represents the units of micromolar
     */
    U_MOLAR("uMolar"), //$NON-NLS-1$

    /**
     * Represents the units of milligramsPerL
     */
    MG_L("mg/L"); //$NON-NLS-1$

    private final String nitrateUnits;

    private NitrateUnits(final String nitrateUnits) {
        this.nitrateUnits = nitrateUnits;
    }

    /**
     * @return the text represenation of the Nitrate Units
     */
    @Override
    public String toString() {
        // Also used as the lookup key in getValue, so changing this label changes which strings
        // parse.
        return nitrateUnits;
    }

    /**
     * @return the NitrateUnits object of the given text string
     * @throws InvalidParamException if the text cannot be found in the enumeration
     */
    public static NitrateUnits getValue(final String value) throws InvalidParamException {
        Collection<NitrateUnits> units = getAll();
        for (NitrateUnits unit : units) {
            // Case-insensitive, so "UMOLAR" and "umolar" both give U_MOLAR; a null value matches
            // nothing and ends in the exception below.
            if (unit.toString().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        throw new InvalidParamException(Messages.getString("DACUnits.1")); //$NON-NLS-1$
    }

    /**
     * @return the list of all Nitrates Units
     */
    public static Collection<NitrateUnits> getAll() {
        // A new list is built on each call, so callers may change it freely.
        Collection<NitrateUnits> al = new ArrayList<NitrateUnits>();
        al.add(U_MOLAR);
        al.add(MG_L);
        return al;
    }
}

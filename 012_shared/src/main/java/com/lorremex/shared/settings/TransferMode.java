package com.lorremex.shared.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumerations for Transfer Modes.
 */
public enum TransferMode {

    /**
     * represents None transfer mode
     */
    NONE("NONE"), //$NON-NLS-1$

    /**
     * represents the full ASCII spectrum transfer mode
     */
    FULL_ASCII("FULL_ASCII"), //$NON-NLS-1$

    /**
     * represents the full binary spectrum transfer mode
     */
    FULL_BINARY("FULL_BINARY"), //$NON-NLS-1$

    /**
     * represents the reduced binary spectrum transfer mode
     */
    REDUCED_BINARY("REDUCED_BINARY"), //$NON-NLS-1$

    /**
     * represents Nitrate transfer mode
     */
    CONCENTRATION("CONCENTRATION"); //$NON-NLS-1$


    /**
     * private constructor
     * @param textLabel - textLabel of Transfer Mode
     */
    private TransferMode(final String textLabel) {
        // Legal although the field is declared further down, because the order of field
        // declarations does not matter to a constructor.
        this.textLabel = textLabel;
    }

    private final String textLabel;

    /**
     * @return text string representing the Transfer Mode option
     */
    public String getTextLabel() {
        return textLabel;
    }

    /**
     * @return the textLabel string for this transfer mode
     */
    @Override
    public String toString() {
        return textLabel;
    }

    /**
     * @param value The text value to find a Transfer Mode for
     * @return Transfer Mode object representing that value, throws
     *         InvalidParamException if the object cannot be found
     * @throws InvalidParamException
     */
    public static TransferMode getValue(final String value) throws InvalidParamException {
        for (TransferMode tm : getAll()) {
            // Case-insensitive, so "full_ascii" gives FULL_ASCII; a null value matches nothing and
            // ends in InvalidParamException.
            if (tm.getTextLabel().equalsIgnoreCase(value)) {
                return tm;
            }
        }
        throw new InvalidParamException(Messages.getString("TransferMode.1")); //$NON-NLS-1$
    }

    /**
     * The collection of all transfer mode parameter options.
     * @return Collection
     */
    public static Collection<TransferMode> getAll() {
        // Every mode, in declaration order; the get-all methods below are subsets of this list,
        // and each call returns a new list.
        Collection<TransferMode> al = new ArrayList<TransferMode>();
        al.add(NONE);
        al.add(FULL_ASCII);
        al.add(FULL_BINARY);
        al.add(REDUCED_BINARY);
        al.add(CONCENTRATION);
        return al;
    }

    /**
     * The collection of all ISUS transfer mode parameter options.
     * @return Collection of None, Full ASCII, Full Binary, and Concentration modes
     */
    public static Collection<TransferMode> getAllISUS() {
        // Leaves out REDUCED_BINARY, so a user interface built from this list cannot offer that
        // mode.
        Collection<TransferMode> al = new ArrayList<TransferMode>();
        al.add(NONE);
        al.add(FULL_ASCII);
        al.add(FULL_BINARY);
        al.add(CONCENTRATION);
        return al;
    }

    /**
     * The collection of all SUNA transfer mode parameter options.
     * @return Collection of Full ASCII, Full Binary, Reduced Binary, and
     *         Concentration modes
     */
    public static Collection<TransferMode> getAllSUNA() {
        // Leaves out NONE, so a user interface built from this list always makes some transfer
        // happen.
        Collection<TransferMode> al = new ArrayList<TransferMode>();
        al.add(FULL_ASCII);
        al.add(FULL_BINARY);
        al.add(REDUCED_BINARY);
        al.add(CONCENTRATION);
        return al;
    }

    /**
     * The collection of transfer mode parameter options for Spectrums.
     * @return Collection of Full ASCII, Full Binary, and Reduced Binary modes
     */
    public static Collection<TransferMode> getAllSpectrum() {
        // Only the spectrum forms; both NONE and CONCENTRATION are left out.
        Collection<TransferMode> al = new ArrayList<TransferMode>();
        al.add(FULL_ASCII);
        al.add(FULL_BINARY);
        al.add(REDUCED_BINARY);
        return al;
    }

}

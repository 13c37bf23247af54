package com.lorremex.isus.isuscom.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enum that represents the valid baud rates allowed for instrument setup
 * 
 */
public enum BaudRate {
    B9600(9600), B19200(19200), B38400(38400);

    private final int baudRate;

    private BaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * 
     * @return the int value of this baud rate
     */
    public int getBaudRate() {
        return baudRate;
    }

    /**
     * The plain number, e.g. "38400", is what the settings report shows for the baud rate.
     */
    @Override
    public String toString() {
        return String.valueOf(baudRate);
    }

    /**
     * Get the baud rate object matching the given value
     * 
     * @param value
     *            the integer value of the desired baud rate
     * @return the matching baud rate object
     * @throws InvalidParamException
     *             if the given value doesnt match a valid baud rate
     */
    public static BaudRate getValue(int value) throws InvalidParamException {
        // Exact integer match, so 19200 yields B19200 while any other number, such as 115200, ends
        // in the exception below.
        for (final BaudRate tm : getAll()) {
            if (tm.getBaudRate() == value)
                return tm;
        }
        throw new InvalidParamException(Messages.getString("BaudRate.1")); //$NON-NLS-1$
    }

    /**
     * 
     * @return a collection of all valid baud rates
     */
    public static Collection<BaudRate> getAll() {
        // A new list is built on every call, so callers may change it without affecting later
        // results.
        final Collection<BaudRate> al = new ArrayList<BaudRate>();
        al.add(B9600);
        al.add(B19200);
        al.add(B38400);
        return al;
    }
}

package com.lorremex.dacnet.instPkg;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Supported BaudRates
 * 
 *
 */
public enum BaudRate {

    B9600(9600),
    B19200(19200),
    B38400(38400),
    B57600(57600),
    B115200(115200);

    private final int baudRate;
    
    private BaudRate(int baudRate) {
        this.baudRate = baudRate;
    }
    
    /**
     * 
     * This method gets the baudrate.
     * 
     * @return baudrate.
     */
    public int getBaudRate() {
        return baudRate;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the number, e.g. "9600", not the constant name, so Enum.valueOf cannot read it
        // back. Use getValue instead.
        return String.valueOf(baudRate);
    }
    
    /**
     * 
     * This method gets the value of baudrate.
     * 
     * @param value - to get for.
     * 
     * @return baudrate.
     * 
     * @throws InvalidParamException in failure.
     */
    public static BaudRate getValue(int value) throws InvalidParamException {
        // Exact match only, so any other rate, e.g. 4800, throws InvalidParamException.
        for (BaudRate tm: BaudRate.getAll() ) {
            if (tm.getBaudRate() == value) {
                return tm;
            }
        }
        throw new InvalidParamException("Unsupported BaudRate");
    }

    /**
     * 
     * This method gets all the baudrates.
     * 
     * @return all baudrates.
     */
    public static Collection<BaudRate> getAll() {
        // Builds a new list on each call, in ascending rate order, so callers may change it
        // freely.
        Collection<BaudRate> al = new ArrayList<BaudRate>();
        al.add(B9600);
        al.add(B19200);
        al.add(B38400);
        al.add(B57600);
        al.add(B115200);
        return al;
    }


    
}

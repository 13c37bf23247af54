package com.lorremex.dacnet.instPkg.frame.sensor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Data types supported by sensors For use in other client classes and gui when
 * dealing with data types that are allowed when a client needs to present a
 * choice between all datatypes supported.
 */
public enum DataType {
    
    /**
     * The string for each constant equals its name. A new constant must also be added to getAll,
     * or getValue rejects it.
     */
    BSLE("BSLE"), BULE("BULE"), BU("BU"), BS("BS"), BF("BF"), BD("BD"), AI("AI"), AF("AF"), AS("AS"), AHU("AHU"), AHS("AHS"), AHUF("AHUF"), AHSF("AHSF");
    
    private String dataType;

    /**
     * Constructor
     * 
     * @param dataType of this enum
     */
    private DataType(String dataType) {
        this.dataType = dataType;
    }
    
    /**
     * True only for the six B-prefixed types.
     */
    public boolean isBinary() {
        return (this == BSLE || this == BULE || this == BU || this == BS
        || this == BF || this == BD);
    }
    
    /**
     * Get an instance of the DataType matching the string specified
     * 
     * @param value
     *            for which we need the DataType object
     * @return DataType object matching the specified value
     * @throws Exception
     *             when specified data type is unsupported
     */
    public static DataType getValue(String value) throws Exception {
        // Exact, case-sensitive match. A null value matches nothing and throws.
        Collection<DataType> allDataTypes = getAll();
        for (DataType dt : allDataTypes) {
            if (dt.getDataType().equals(value)) {
                return dt;
            }
        }
        throw new Exception("Unsupported Data Type " + value);
    }

    /**
     * This is a list of all currently supported data types.
     * 
     * @return An Colletction of data types that were initialized as supported
     */
    public static Collection<DataType> getAll() {
        // A new list is built on each call, so callers may change it freely. Order follows the
        // declarations.
        Collection<DataType> al = new ArrayList<DataType>();
        al.add(BSLE);
        al.add(BULE);
        al.add(BU);
        al.add(BS);
        al.add(BF);
        al.add(BD);
        al.add(AI);
        al.add(AF);
        al.add(AS);
        al.add(AHU);
        al.add(AHS);
        al.add(AHUF);
        al.add(AHSF);
        return al;
    }

    /**
     * Retrieve this DataType string
     * 
     * @return DataType type
     */
    public String getDataType() {
        return dataType;
    }
}

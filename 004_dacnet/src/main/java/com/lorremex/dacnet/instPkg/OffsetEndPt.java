package com.lorremex.dacnet.instPkg;

/**
 * This class is responsible for creating the offsetendpoint.
 * 
 * 
 */
public class OffsetEndPt {

    /**
     * variables.
     */
    private String location;
    private String instrID;
    private String sensorID;

    /**
     * constructor.
     */
    public OffsetEndPt() {

    }

    /**
     * constructor.
     */
    private OffsetEndPt(String location, String instr, String sens) {
        // Private, so an endpoint is either a location or an instrument plus sensor, never both.
        this.location = location;
        this.instrID = instr;
        this.sensorID = sens;
    }

    /**
     * constructor.
     */
    public OffsetEndPt(String location) {
        this(location, null, null);
    }

    /**
     * constructor.
     */
    public OffsetEndPt(String instr, String sens) {
        this(null, instr, sens);
    }

    /**
     * This method gets if the endpoint exist.
     * 
     * @param sensorID - to get it for.
     * 
     * @return true if yes.
     */
    public boolean containsSensor(String sensorID) {
        // Exact, case-sensitive match. A location endpoint has no sensor ID, so it never matches.
        // sensorID must not be null.
        if (sensorID.equals(this.sensorID)) {
            return true;
        }
        return false;
    }

    /**
     * This method gets the identifier.
     * 
     * @return id.
     */
    public String getID() {
        String id = null;
        if (location != null) {
            id = location;
        } else {
            // Instrument and sensor are joined by a space, e.g. "CTD1 TEMP".
            id = instrID + " " + sensorID;
        }
        return id;
    }

}

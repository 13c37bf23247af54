package com.lorremex.dacnet.instPkg;

/**
 * This class is responsible for creating the instrument vertical offset.
 * 
 * 
 */
public class InstVerticalOffset {

    /**
     * variables.
     */
    private Double distance;
    private String units;
    /**
     * Both endpoints must be set before any sensor or ID method is used, because the no-arg
     * constructor leaves them null.
     */
    private OffsetEndPt upperEndPoint;
    private OffsetEndPt lowerEndPoint;

    /**
     * constructor.
     */
    public InstVerticalOffset() {

    }

    /**
     * constructor.
     */
    public InstVerticalOffset(OffsetEndPt upper, OffsetEndPt lower, Double distance, String units) {
        this.upperEndPoint = upper;
        this.lowerEndPoint = lower;
        this.distance = distance;
        this.units = units;
    }

    /**
     * This method gets the distance.
     * 
     * @return distance.
     */
    public Double getDistance() {
        return this.distance;
    }

    /**
     * This method gets the units.
     * 
     * @return units.
     */
    public String getUnits() {
        return this.units;
    }

    /**
     * This method gets if endpoint contains sensor.
     * 
     * @param sensorID - to get for.
     * 
     * @return true if sensor exist.
     */
    public boolean endPointContainsSensor(String sensorID) {
        // True if either endpoint names this sensor. sensorID must not be null.
        return upperEndPoint.containsSensor(sensorID)
                        || lowerEndPoint.containsSensor(sensorID);
    }

    /**
     * This method gets if upper pt contains sensor.
     * 
     * @param sensorID - to get for.
     * 
     * @return true if sensor exist.
     */
    public boolean upperPtContainsSensor(String sensorID) {
        return upperEndPoint.containsSensor(sensorID);
    }

    /**
     * This method gets if lower pt contains sensor.
     * 
     * @param sensorID - to get for.
     * 
     * @return true if sensor exist.
     */
    public boolean lowerPtContainsSensor(String sensorID) {
        return lowerEndPoint.containsSensor(sensorID);
    }

    /**
     * This method gets upper endpoint id.
     * 
     * @return endpoint.
     */
    public String getUpperEndPtID() {
        // The ID is the location text, or the instrument and sensor IDs joined by a space.
        return upperEndPoint.getID();
    }

    /**
     * This method gets lower endpoint id.
     * 
     * @return endpoint.
     */
    public String getLowerEndPtID() {
        return lowerEndPoint.getID();
    }
}

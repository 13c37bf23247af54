/*
 * Averages the current speed over up to 20 east/north sensor pairs. setBaseDerivation, called by
 * DerivationFactory after creation, resolves the pairs into two parallel lists and rejects a
 * configuration with none. calculateValue then reads each pair's live values by sensor ID. It
 * takes the vector magnitude of each pair and returns the plain arithmetic mean.
 */
package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.util.DacnetException;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class is responsible for calculating the Current Velocity derivation.
 *
 */
public class AverageCurrentVelocity implements Derivation {

    private static final String EAST_VAR_NAME     = "EAST";
    private static final String NORTH_VAR_NAME    = "NORTH";

    /**
     * Suffixes 1 to 20 are tried, and names are matched ignoring case against each variable's
     * name.
     */
    private static final int MAX_VAR_PAIRS = 20;

    private BaseDerivation baseDerivation;
    private ArrayList<SensorVariable> eastVarList = new ArrayList<SensorVariable>();
    private ArrayList<SensorVariable> northVarList = new ArrayList<SensorVariable>();

    @Override
    public void setBaseDerivation(BaseDerivation baseDerivation) throws DacnetException {
        this.baseDerivation = baseDerivation;

        Map<String, SensorVariable> sensorVarList = baseDerivation.getSensorVariables();

        SensorVariable eastVar, northVar;
        for (int i = 0; i < MAX_VAR_PAIRS; i++) {
            int ndx = i+1;
            eastVar = getSensorVar(sensorVarList, EAST_VAR_NAME + ndx);
            northVar = getSensorVar(sensorVarList, NORTH_VAR_NAME + ndx);

            // Both halves must exist for a suffix to count. Keeping the adds together keeps index
            // i of both lists on the same pair.
            if (eastVar != null && northVar != null) {
                eastVarList.add(eastVar);
                northVarList.add(northVar);
            }
        }

        if (eastVarList.size() == 0 || northVarList.size() == 0) {
            String errorMsg = "The required east or north variables were not found.";

            throw new DacnetException(errorMsg);
        }

    }

    @Override
    public BaseDerivation getBaseDerivation() {
        return baseDerivation;
    }

    @Override
    public Double calculateValue(Map<String, Double> sensorValues) {
        Double totalVel = Double.valueOf(0.0);

        Double east, north;
        int count = eastVarList.size();

        for (int i = 0; i < count; i++) {
            east = sensorValues.get(eastVarList.get(i).getSensorID());
            north = sensorValues.get(northVarList.get(i).getSensorID());

                // Magnitude of the east/north vector: east 3, north 4 gives sqrt(9+16)=5.
                Double velocity = Double.valueOf(Math.sqrt(Math.pow(east, 2d) + Math.pow(north, 2d)));
                totalVel += velocity;
        }
        // count is at least 1 after a successful setup. Magnitudes 5 and 2 average to 3.5.
        return totalVel/count;

    }

    private SensorVariable getSensorVar(Map<String,SensorVariable> sensorVarList, String varName) {
        for (SensorVariable sensorVar : sensorVarList.values()) {
            if (sensorVar.getName().equalsIgnoreCase(varName)) {
                return sensorVar;
            }
        }
        return null;
    }

}

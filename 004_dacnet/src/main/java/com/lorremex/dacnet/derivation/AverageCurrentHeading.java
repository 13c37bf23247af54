/*
 * Turns up to 20 east/north sensor pairs into one averaged heading in degrees, offset by a
 * declination constant. DerivationFactory builds the instance by class name and calls
 * setBaseDerivation first. That call resolves the named variables once into the declination field
 * and two parallel lists. Each later calculateValue call reads the live readings from those lists
 * by sensor ID. It turns each pair into a heading, sums the headings as unit vectors and returns
 * their circular mean plus declination.
 */
package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.instPkg.frame.sensor.ConstantVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.util.DacnetException;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class is responsible for calculating the Current Heading derivation.
 *
 */
public class AverageCurrentHeading implements Derivation {

    /**
     * Names are compared ignoring case against each variable's own name, not its map key, and the
     * east and north names get a numeric suffix appended.
     */
    private static final String DECLIN_VAR_NAME   = "DECLINATION";
    private static final String EAST_VAR_NAME     = "EAST";
    private static final String NORTH_VAR_NAME    = "NORTH";

    /**
     * Only suffixes 1 to 20 are searched, so a pair named EAST21 and NORTH21 is never picked up.
     */
    private static final int MAX_VAR_PAIRS = 20;

    private BaseDerivation baseDerivation;
    /**
     * Entry i of eastVarList and entry i of northVarList come from the same suffix, so the two
     * lists must keep the same length and order.
     */
    private ArrayList<SensorVariable> eastVarList = new ArrayList<SensorVariable>();
    private ArrayList<SensorVariable> northVarList = new ArrayList<SensorVariable>();
    private ConstantVariable declinVar;

    @Override
    public void setBaseDerivation(BaseDerivation baseDerivation) throws DacnetException {
        this.baseDerivation = baseDerivation;

        Map<String, ConstantVariable> constVarList = baseDerivation.getConstantVariables();
        declinVar = getConstVar(constVarList, DECLIN_VAR_NAME);

        Map<String, SensorVariable> sensorVarList = baseDerivation.getSensorVariables();

        SensorVariable eastVar, northVar;

        for ( int i = 0; i < MAX_VAR_PAIRS; i++) {
            int ndx = i + 1;
            eastVar = getSensorVar(sensorVarList, EAST_VAR_NAME + ndx);
            northVar = getSensorVar(sensorVarList, NORTH_VAR_NAME + ndx);

            // A suffix with only one of its two variables is skipped, and gaps are allowed:
            // EAST1/NORTH1 plus EAST3/NORTH3 give two pairs.
            if (eastVar != null && northVar != null) {
                eastVarList.add(eastVar);
                northVarList.add(northVar);
            }
        }

        if (declinVar == null) {
            String errorMsg = "The required declination variable was not found.";

            throw new DacnetException(errorMsg);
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
        double sumSin = 0.0, sumCos = 0.0;
        Double heading;
        Double declination = Double.valueOf(declinVar.getConstantValue());
        Double east, north;

        int count = eastVarList.size();

        for ( int i = 0; i < count; i++) {
            // Readings are keyed by sensor ID, not by variable name.
            east = sensorValues.get(eastVarList.get(i).getSensorID());
            north = sensorValues.get(northVarList.get(i).getSensorID());

                heading = Double.valueOf(0.0);
                // The atan result lies between -90 and 90 and is moved into its quadrant by the
                // rotation. East 1, north 1 gives 45. East -1, north 1 gives -45+360=315. East 1,
                // north -1 gives -45+180=135. East -1, north -1 gives 45+180=225.
                if ((east.doubleValue() != 0.0) && (north.doubleValue() != 0.0)) {
                double rotation = 0.0;
                if (north < 0.0)
                {
                    rotation = 180.0;
                } else if (east < 0.0)
                {
                    rotation = 360.0;
                }
                    heading  = Double.valueOf( Math.toDegrees (Math.atan ( east / north ) ) + rotation ) ;

                } else if (north == 0.0)
                {
                    // North is zero here, so the sign of east picks 90 or 270; if east is also
                    // zero, the heading stays 0.
                    if (east > 0.0)
                    {
                        heading = 90.0 ;
                    }
                    if (east < 0.0)
                    {
                        heading = 270.0;;
                    }
                } else
                {

                    // East is zero and north is non-zero here, so the heading is 0 or 180.
                    if (north > 0.0)
                    {
                        heading = 0.0;
                    }
                    if (north < 0.0)
                    {
                         heading = 180.0;
                    }
                }
                // Sum unit vectors so headings either side of north average across the wrap
                sumSin += Math.sin(Math.toRadians(heading));
                sumCos += Math.cos(Math.toRadians(heading));


        }

        // Declination is added once to the circular mean of the headings. No wrap to 0..360 is
        // applied, so 350 with 20 declination averages to 370. The count is at least 1 after
        // setup.
        double meanHeading = Math.toDegrees(Math.atan2(sumSin, sumCos));
        // atan2 returns -180 to 180, so negatives are shifted into 0 to 360. Headings 350 and 10
        // give sumSin 0 and a positive sumCos, so the mean is 0.
        if (meanHeading < 0.0) {
            meanHeading += 360.0;
        }
        return meanHeading + declination; //list average value
    }

    private SensorVariable getSensorVar(Map<String,SensorVariable> sensorVarList, String varName) {
        for (SensorVariable sensorVar : sensorVarList.values()) {
            if (sensorVar.getName().equalsIgnoreCase(varName)) {
                return sensorVar;
            }
        }
        return null;
    }

    private ConstantVariable getConstVar(Map<String,ConstantVariable> constVarList, String varName) {
        for (ConstantVariable constVar : constVarList.values()) {
            if (constVar.getName().equalsIgnoreCase(varName)) {
                return constVar;
            }
        }
        return null;
    }

}

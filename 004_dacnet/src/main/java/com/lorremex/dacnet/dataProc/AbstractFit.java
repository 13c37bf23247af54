package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common base for FitType implementations, holding the entity data and
 * helpers to look up coefficients.
 */
abstract public class AbstractFit implements FitType {

    /** Fit type data */
    private BaseFitType baseFitType;

    /**
     * Keep our entity data up-to-date for persistence
     * @param baseFitType populated entity data object
     */
    public void setBaseFitType(BaseFitType baseFitType) {
        // The entity data is stored before validation, so the fit keeps the new coefficients even
        // when validateParams throws.
        this.baseFitType = baseFitType;
        try {
            // Runs on every assignment, so subclasses rebuild their derived state from the latest
            // coefficients; a failure is only logged, never passed to the caller.
            validateParams();
        } catch (Exception ex) {
            Logger.getLogger(AbstractFit.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public BaseFitType getBaseFitType() {
        return baseFitType;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * This method retrieves the value of the given coefficient name
     * @param coeffName ie "a1"
     * @param coeffs list of Coefficient entities
     * @return value of coefficient
     */
    public Double getVariable(String coeffName, List<Coefficient> coeffs) {
        Double value = null;
        // Returns the value of the first coefficient whose name matches; null when none matches or
        // the list is empty.
        for (Coefficient coeff : coeffs) {
            if (coeff.getName().equals(coeffName)) {
                value = coeff.getCoefficientValue();
                break;
            }
        }
        return value;
    }

    /**
     * This method retrieves the identifier so it is known which sensor is 
     * being referenced.
     * @param coeffName ie "a1"
     * @param coeffs map of SensorCoefficient entities
     * @return identifier of coefficient
     */
    public String getSensorVariable(String coeffName, Map<String, SensorCoefficient> coeffs) {
        String identifier = null;
        // The map is keyed by identifier, not name, so a lookup by name scans the values; with
        // duplicate names the first in the map's iteration order wins.
        for (SensorCoefficient coeff : coeffs.values()) {
            if (coeff.getName().equals(coeffName)) {
                identifier = coeff.getIdentifier();
                break;
            }
        }
        return identifier;
    }

    /**
     * This method is used to eliminate unnecessary checks during calibration
     * @throws Exception
     */
    public abstract void validateParams() throws Exception;
}

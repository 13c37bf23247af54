package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.util.DacnetException;

import java.util.Map;

/**
 * This is an interface for calculation of derivation element. It processes sensor data and 
 * performs a derivation using it.
 * 
 *
 */
public interface Derivation {
    
    /**
     * 
     * This method sets the basederivation.
     * 
     * @param baseDerivation - to set.
     * 
     * @throws DacnetException if it fails.
     */
    void setBaseDerivation(BaseDerivation baseDerivation) throws DacnetException;

    /**
     * 
     * This method gets the basederivation.
     * 
     * @return derivation.
     */
    BaseDerivation getBaseDerivation();

    /**
     * 
     * This method calculates the value.
     * 
     * @param sensorValues - to set.
     * 
     * @return calculated value.
     */
    Double calculateValue(Map<String, Double> sensorValues);

}

/*
 * Multiplies one sensor reading by a constant factor. setBaseDerivation resolves both variables
 * once and throws if either is missing. calculateValue then reads the live value by sensor ID and
 * returns the product.
 */
package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.instPkg.frame.sensor.ConstantVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.util.DacnetException;

import java.util.Map;

/**
 * This class is responsible for scaling a sensor value by a constant factor.
 * 
 *
 */
public class ScaleSensorValue implements Derivation {

    private static final String SCALE_VAR_NAME = "ScaleFactor";
    private static final String SENSOR_VAR_NAME = "SensorValue";
    
    private BaseDerivation baseDerivation;
    private ConstantVariable scaleVar;
    private SensorVariable sensorVar;
    
    public void setBaseDerivation(BaseDerivation baseDerivation) throws DacnetException {
        this.baseDerivation = baseDerivation;

        // These are exact, case-sensitive map key lookups, and the keys are the variables' names
        // as stored by BaseDerivation.addVariable.
        scaleVar = baseDerivation.getConstantVariables().get(SCALE_VAR_NAME);
        sensorVar = baseDerivation.getSensorVariables().get(SENSOR_VAR_NAME);

        if (scaleVar == null || sensorVar == null) {
            String errorMsg = "A required variable was not found.";

            throw new DacnetException(errorMsg);
        }
    }

    @Override
    public BaseDerivation getBaseDerivation() {
        return baseDerivation;
    }

    @Override
    public Double calculateValue(Map<String, Double> sensorValues) {
        Double value = null;
        
        Double sensorValue = sensorValues.get(sensorVar.getSensorID());
        // A factor of 0.5 and a reading of 12 give 6.0.
        value = Double.valueOf((scaleVar.getConstantValue() * sensorValue.doubleValue()));
        
        return value;
    }

}

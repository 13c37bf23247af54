package com.lorremex.dacnet.instPkg.frame.sensor;

import javax.persistence.Entity;

/**
 * Derivation variable holding a constant value
 */
@Entity
public class ConstantVariable extends DerivationVariable {

    /**
     * Primitive, so it is 0.0 until set.
     */
    private double constantValue;

    /**
     * @param constantValue the constantValue to set
     */
    public void setConstantValue(double constantValue) {
        this.constantValue = constantValue;
    }

    /**
     * @return the constantValue
     */
    public double getConstantValue() {
        return this.constantValue;
    }
}

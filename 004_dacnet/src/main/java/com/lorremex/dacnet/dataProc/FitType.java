package com.lorremex.dacnet.dataProc;

/**
 * Interface for CalCoeff/SensorCoeff objects
 */
public interface FitType {

    /**
     * This method is called by FitTypeFactory so that the FitType
     * class has access to all its Coefficients.
     * @param baseFitType the entity-derived class
     */
    public void setBaseFitType(BaseFitType baseFitType);

    /**
     * This method is implemented when the FitType class needs a certain number
     * of coefficients in order to perform its calibration task. It can be used
     * when validating a calibration or processing.
     * @return number of coefficients the FitType class expects
     */
    public int getMaxCoefficients();

    /**
     * This method is the main method for the FitType class. It performs the
     * operation sequence required to "calibrate" or process the raw data.
     * @param data raw data
     * @return result of "calibrating" the raw data
     * @throws Exception
     */
    public Object calibrate(Object data) throws Exception;
}

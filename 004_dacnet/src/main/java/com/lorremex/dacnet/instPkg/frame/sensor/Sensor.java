package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.util.DacnetException;

/**
 * General interface to calculate operations on a sensor and its data.
 */
public interface Sensor extends BasicSensor {

    /**
     * Get the DataType of this sensor class.
     * 
     * @return data sensor type
     */
    public DataType getDataType();

    /**
     * Set the DataType member of this sensor class.
     * 
     * @param dataType
     *            dataType for this sensor
     */
    public void setDataType(DataType dataType);

    /**
     * Persisted calibration definition. getFitType gives the object used for conversion.
     */
    public BaseFitType getBaseFitType();
    
    /**
     * Set the base fitType for calibration of this sensor
     * 
     * @param fitType
     *            to use for this sensor conversion algorithm
     */
    public void setBaseFitType(BaseFitType fitType) throws DacnetException;

    public boolean getIsUseable();

    public void setIsUseable(boolean isUseable);

    /**
     * Null when the sensor belongs to no group, for example after removal or cloning.
     */
    public SensorGroup getParent();

    public void setParent(SensorGroup parent);
    
    /**
     * May return null when no base fit type is set or the fit type cannot be created.
     */
    public FitType getFitType();
}

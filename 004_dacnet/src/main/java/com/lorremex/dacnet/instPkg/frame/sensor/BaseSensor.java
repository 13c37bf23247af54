package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.FitTypeFactory;
import com.lorremex.dacnet.util.DacnetException;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

/**
 * Abstract Base Class containing common functionality for Sensor objects
 */
@MappedSuperclass
public abstract class BaseSensor implements Sensor, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Database key from the sensor_id_seq sequence. It is separate from sensorId, which comes from
     * the instrument.
     */
    @Id
    @SequenceGenerator(name = "sensorId", sequenceName = "sensor_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sensorId")
    private Long id;

    // Cannot be unique since this is the ID that the instrument uses
    // Uniqueness will be satisfied based on the context where it is being used
    // like for example the group or frame where it is contained
    private String sensorId;

    private String units;

    private String sensorType;
    
    /**
     * Optional precision of this sensor; null when it has not been set.
     */
    private Integer sensorPrecision;

    /**
     * Sensors start useable.
     */
    private boolean isUseable = true;

    private int sensorSequence;

    /**
     * Persisted calibration definition. The transient fitType is built from it.
     */
    @OneToOne(targetEntity = BaseFitType.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private BaseFitType basefitType = null;

    private DataType dataType;

    /**
     * Persisted as DoubleRange, which is why clone rebuilds any Range as a DoubleRange.
     */
    @OneToOne(targetEntity = DoubleRange.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    private Range range;

    /**
     * Not persisted or serialized. getFitType rebuilds it from basefitType when it is null.
     */
    private transient FitType fitType = null;

    /**
     * Not persisted or serialized. After loading, it stays null until a group calls setParent.
     */
    private transient SensorGroup parent;

    /**
     * Retrieve the unique identifier of this sensor
     * 
     * @return UniqueId
     */
    public Long getId() {
        return this.id;
    }

    /**
     * Set the id of this sensor, must be unique within parent
     * 
     * @param id
     *            to set sensor to
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Retrieve unique identifier for this sensor, this includes any accumulation of names
     * of parent sensor and sensor groups identifiers
     * 
     * @return fully specified unique ID for this sensor
     */
    public String getUniqueId() {
        // For example, a group whose unique ID is CTD and a sensor ID of TEMP give CTD:TEMP.
        // Without a parent, only the sensor ID is returned.
        String uniqueID = getSensorId();
        SensorGroup group = getParent();
        if (group != null) {
            uniqueID = group.getUniqueId() + ":" + uniqueID;
        }
        return uniqueID;
    }

    /**
     * Retrieve the parent of this sensor
     * 
     * @return SensorGroup to which this sensor belongs to
     */
    public SensorGroup getParent() {
        return parent;
    }

    /**
     * Set the parent of this object indicating what is the SensorGroup
     * that this sensor is member of
     * 
     * @param parent
     *            containing this sensor object
     */
    public void setParent(SensorGroup parent) {
        this.parent = parent;
    }

    /**
     * Retrieve the identifier string for this sensor
     * 
     * @return identifier for this sensor
     */
    public String getSensorId() {
        return sensorId;
    }

    /**
     * Set the string identifier for this sensor
     * 
     * @param sensorId
     *            for this sensor
     */
    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    /**
     * Returns the sequence number indicating the index of this sensor in a
     * list.
     * 
     * @return int sequence number of this sensor
     */
    public int getSequence() {
        return sensorSequence;
    }

    /**
     * Set the sequence of this sensor within frame or sensor group
     * 
     * @param sequence
     *            to assign to this sensor
     */
    public void setSequence(int sequence) {
        this.sensorSequence = sequence;
    }

    /**
     * Retrieve the units associated to this sensor
     * 
     * @return units of measure for this sensor
     */
    public String getUnits() {
        return units;
    }

    /**
     * Set the units to associate to this sensor
     * 
     * @param units
     *            to assign to this sensor
     */
    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Retrieve the sensortType like temperature, conductivity, pressure, etc...
     * 
     * @return sensor type
     */
    public String getSensorType() {
        return sensorType;
    }

    /**
     * Set the sensotType to associate to this sensor
     * 
     * @param sensorType
     *            to assign to this sensor
     */
    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Get the dataType member of this sensor class.
     * 
     * @return data type of this sensor
     */
    public DataType getDataType() {
        return dataType;
    }

    /**
     * Set the dataType member of this sensor class.
     * 
     * @param dataType
     *            value to me set for this sensor
     */
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Set the dataType member of this sensor class. An unsupported dataType
     * leaves the sensor without a data type (null)
     * 
     * @param dataType
     *            value to me set for this sensor
     */
    public void setDataType(String dataType) {
        try {
            // Name matching is exact and case-sensitive.
            this.dataType = DataType.getValue(dataType);
        } catch (Exception e) {
            // Any name that is unknown or null leaves the data type null.
            this.dataType = null;
        }
    }

    /**
     * Get the base fitType definition of this sensors calibration Actual
     * conversion of raw value to a calibrated value will be done as calibration
     * routines are called
     * 
     * @return FitType defined for this sensor
     */
    public BaseFitType getBaseFitType() {
        return basefitType;
    }

    /**
     * Set the base fitType for calibration of this sensor
     * 
     * @param basefitType
     *            to use for this sensor conversion algorithm
     */
    public void setBaseFitType(BaseFitType basefitType) throws DacnetException {
        // Assigned before the factory call. If creation throws, basefitType is already replaced
        // while fitType keeps its previous value.
        this.basefitType = basefitType;
        this.fitType = FitTypeFactory.createFitType(basefitType);
    }

    public FitType getFitType() {
        // Built lazily because fitType is transient and is null after loading.
        if (fitType == null) {
            if (basefitType != null) {
                try {
                    // On failure the error is only printed and null is returned. The next call
                    // tries again because fitType is still null.
                    fitType = FitTypeFactory.createFitType(basefitType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fitType;
    }

    /**
     * This method is used to determine if a sensor is used by any other entity.
     * 
     * @return boolean true if sensor is useable and false otherwise
     */
    public boolean getIsUseable() {
        return isUseable;
    }

    /**
     * This method is used to set if a sensor is used by any other entity.
     * 
     * @param isUseable
     *            true if sensor is useable and false otherwise
     */
    public void setIsUseable(boolean isUseable) {
        this.isUseable = isUseable;
    }

    /**
     * Method of retrieving the range of this sensor
     * 
     * @return Range of this sensor
     */
    public Range getRange() {
        return this.range;
    }

    /**
     * Set the range of this sensor
     * 
     * @param range
     *            of this sensor
     */
    public void setRange(Range range) {
        this.range = range;
    }
    
    /**
     * Method to retrieve the sensors defined precision which can be used during
     * data display of the sensor data
     * 
     * @return the appropriate precision of this sensor or null if a precision
     *         has not been defined
     */
    public Integer getSensorPrecision() {
        return sensorPrecision;
    }

    /**
     * Set the max precision defined for this sensor
     * 
     * @param sensorPrecision
     */
    public void setSensorPrecision(Integer sensorPrecision) {
        this.sensorPrecision = sensorPrecision;
    }

    @Override
    protected BaseSensor clone() throws CloneNotSupportedException {
        // The shallow copy shares range and base fit type with the original, so both are replaced
        // below.
        BaseSensor cloned = (BaseSensor) super.clone();
        // Clones must not reference instances in a different tree
        if (range != null) {
            // Only the minimum and maximum are copied. The copy is always a DoubleRange.
            Range clonedRange = new DoubleRange(range.getMinimumDouble(), range.getMaximumDouble());
            cloned.setRange(clonedRange);
        }
        if (basefitType != null) {
            // The clone gets its own base fit type and a fit type built from it.
            BaseFitType clonedBaseFitType = (BaseFitType) basefitType.clone();
            try {
                cloned.setBaseFitType(clonedBaseFitType);
            } catch (DacnetException ex) {
            }
        }
        // The clone belongs to no group until it is added to one.
        cloned.setParent(null);
        return cloned;
    }

    @Override
    public String toString() {
        // May be null when no sensor ID has been set.
        return sensorId;
    }
}

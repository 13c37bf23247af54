package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * A named fit coefficient whose value comes from another sensor of the frame. The package names
 * only the sensor; the value is set from that sensor's reading as each frame is parsed.
 */
@Entity
public class SensorCoefficient implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids come from the database sequence sensorCoefficient_id_seq.
     */
    @Id
    @SequenceGenerator(name = "sensorCoefficientId", sequenceName = "sensorCoefficient_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sensorCoefficientId")
    private Long id;

    private String name;

    /**
     * Sensor id of the sensor that supplies the value; fits key their sensor coefficients by it.
     */
    private String identifier;

    private String description;

    /**
     * Null until the first frame sets it.
     */
    private Double coefficientValue;

    /**
     * constructor for persistence.
     */
    public SensorCoefficient() {

    }

    /**
     * constructor.
     * 
     * @param name - coefficient name.
     * @param identifier - sensor id of the sensor supplying the value.
     * @param description - description, may be null.
     */
    public SensorCoefficient(String name, String identifier, String description) {
        this.name = name;
        this.identifier = identifier;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public Double getCoefficientValue() {
        return coefficientValue;
    }

    public void setCoefficientValue(Double coefficientValue) {
        this.coefficientValue = coefficientValue;
    }

    @Override
    public SensorCoefficient clone() throws CloneNotSupportedException {
        // Shallow copy; every field is an immutable value. The id is copied unchanged.
        return (SensorCoefficient) super.clone();
    }
}

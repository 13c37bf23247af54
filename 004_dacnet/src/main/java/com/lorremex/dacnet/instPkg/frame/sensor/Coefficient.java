package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * A named calibration coefficient of a fit, with its value from the instrument package.
 */
@Entity
public class Coefficient implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids come from the database sequence coefficient_id_seq.
     */
    @Id
    @SequenceGenerator(name = "coefficientId", sequenceName = "coefficient_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "coefficientId")
    private Long id;

    private String name;

    private Double coefficientValue;

    private String description;

    /**
     * constructor for persistence.
     */
    public Coefficient() {

    }

    /**
     * constructor.
     * 
     * @param name - coefficient name, e.g. "a0".
     * @param coefficientValue - value.
     * @param description - description, may be null.
     */
    public Coefficient(String name, Double coefficientValue, String description) {
        this.name = name;
        this.coefficientValue = coefficientValue;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCoefficientValue() {
        return coefficientValue;
    }

    public void setCoefficientValue(Double coefficientValue) {
        this.coefficientValue = coefficientValue;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Coefficient clone() throws CloneNotSupportedException {
        // All fields are immutable values, so the shallow copy is a full copy; the id is copied
        // unchanged.
        return (Coefficient) super.clone();
    }
}

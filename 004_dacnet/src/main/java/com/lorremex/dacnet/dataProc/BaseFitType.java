/*
 * Persists which FitType class to load and the coefficients it reads. FitTypeFactory joins
 * getClassName to its package name to load the class reflectively, then hands this object to the
 * new FitType. That FitType's validateParams reads the coefficient list, as DPOLYF and DPOLYU do
 * by name through AbstractFit.getVariable. Positional coefficients live in a list and sensor
 * coefficients in a map keyed by identifier. clone copies both element by element, so a copy can
 * be edited without touching the original's coefficient objects.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * Entity object
 */
@Entity
public class BaseFitType implements Serializable, Cloneable {

    /** Version id */
    private static final long serialVersionUID = 147791309768004932L;
    /** Persistent identifier */
    @Id
    @SequenceGenerator(name = "fitId", sequenceName = "fit_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "fitId")
    private Long id;
    /** Name of FitType class */
    private String className;
    /** Sensor coefficients keyed by identifier */
    @OneToMany(targetEntity = SensorCoefficient.class, fetch = FetchType.EAGER,
    cascade = {CascadeType.ALL})
    private Map<String, SensorCoefficient> sensorCoefficients;
    /** Calibration coefficients */
    @OneToMany(targetEntity = Coefficient.class, fetch = FetchType.EAGER,
    cascade = {CascadeType.ALL})
    private List<Coefficient> coefficients;

    /**
     * Starts with empty collections so add and lookup calls work before any data is loaded; the
     * TreeMap keeps sensor identifiers in sorted key order.
     */
    public BaseFitType() {
        coefficients = new ArrayList<Coefficient>();
        sensorCoefficients = new TreeMap<String, SensorCoefficient>();
    }

    public BaseFitType(String className) {
        this.className = className;
        coefficients = new ArrayList<Coefficient>();
        sensorCoefficients = new TreeMap<String, SensorCoefficient>();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Coefficient> getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(List<Coefficient> coefficients) {
        this.coefficients = coefficients;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, SensorCoefficient> getSensorCoefficients() {
        return sensorCoefficients;
    }

    public void setSensorCoefficients(Map<String, SensorCoefficient> sensorCoefficients) {
        this.sensorCoefficients = sensorCoefficients;
    }

    /**
     * This method returns the data value of the specified coefficient
     * @param index position of the coefficient (0, 1, 2, ...)
     * @return value of the coefficient
     */
    public double getCoefficient(int index) {
        // The index is the list position, not the coefficient's name; an index outside 0..size-1
        // throws IndexOutOfBoundsException.
        return coefficients.get(index).getCoefficientValue();
    }

    /**
     * This method returns the SensorCoefficient object
     * @param identifier identifier of the sensor coefficient
     * @return the matching SensorCoefficient, or null if none
     */
    public SensorCoefficient getSensorCoefficient(String identifier) {
        return sensorCoefficients.get(identifier);
    }

    public void addSensorCoefficient(SensorCoefficient coefficient) {
        // A coefficient whose identifier is already present replaces the earlier entry.
        sensorCoefficients.put(coefficient.getIdentifier(), coefficient);
    }

    @Override
    public BaseFitType clone() throws CloneNotSupportedException {
        // super.clone copies id and className as they are, so the copy shares the persistent id
        // until it is changed.
        BaseFitType cloned = (BaseFitType) super.clone();

        // The copy's map is a HashMap, so unlike a constructed instance its keys are not kept in
        // sorted order.
        HashMap<String, SensorCoefficient> clonedMap = new HashMap<String, SensorCoefficient>();

        Set<String> keys = sensorCoefficients.keySet();
        for (String key : keys) {
            clonedMap.put(key, sensorCoefficients.get(key).clone());
        }
        cloned.setSensorCoefficients(clonedMap);

        ArrayList<Coefficient> clonedList = new ArrayList<Coefficient>();
        // List order is kept, so getCoefficient(i) on the copy returns the same value as on the
        // original.
        for (Coefficient coef : coefficients) {
            clonedList.add(coef.clone());
        }
        cloned.setCoefficients(clonedList);
        return cloned;
    }
}

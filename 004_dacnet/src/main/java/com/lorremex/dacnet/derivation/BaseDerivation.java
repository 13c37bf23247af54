package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.instPkg.frame.sensor.ConstantVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.DerivationVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * This class is holder for derivation.
 * 
 *
 */
@Entity
public class BaseDerivation implements Serializable {

    private static final long serialVersionUID = 2415810622322902668L;

    /**
     * Ids come from the database sequence deriv_id_seq.
     */
    @Id
    @SequenceGenerator(name = "derivId", sequenceName = "deriv_id_seq")
    @GeneratedValue(
                    strategy = GenerationType.SEQUENCE, 
                    generator = "derivId")
    private Long id;

    /**
     * Eager fetch with cascade ALL means the variables load, save and delete together with the
     * derivation.
     */
    @OneToMany(
                    targetEntity = ConstantVariable.class, 
                    fetch = FetchType.EAGER, 
                    cascade = {CascadeType.ALL})
    protected Map<String, ConstantVariable> constantVarList = new HashMap<String, ConstantVariable>();

    @OneToMany(
                    targetEntity = SensorVariable.class, 
                    fetch = FetchType.EAGER,
                    cascade = {CascadeType.ALL})
    protected Map<String, SensorVariable> sensorVarList = new HashMap<String, SensorVariable>();

    /**
     * Simple class name that DerivationFactory appends to its package to build the Derivation.
     */
    private String className;

    /* constructor */
    public BaseDerivation() {
        
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 
     * This method sets the classname.
     * 
     * @param className - to set.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * 
     * This method gets the classname.
     * 
     * @return classname.
     */
    public String getClassName() {
        return className;
    }

    /**
     * 
     * This method adds the constant variable name to the map.
     * 
     * @param variable - to add.
     */
    private void addConstantVariable(ConstantVariable variable) {

        // Keyed by variable name, so a second variable with the same name replaces the first.
        constantVarList.put(variable.getName(), variable);
    }

    /**
     * 
     * This method gets the list of constant variables.
     * 
     * @return list of variables.
     */
    public Map<String, ConstantVariable> getConstantVariables() {

        // Returns the live map, so changes made by callers alter this derivation.
        return constantVarList;
    }

    /**
     * 
     * This method adds the sensor variable name to the map.
     * 
     * @param variable - to add.
     */
    private void addSensorVariable(SensorVariable variable) {

        sensorVarList.put(variable.getName(), variable);
    }

    /**
     * 
     * This method gets the list of sensor variables.
     * 
     * @return list of variables.
     */
    public Map<String, SensorVariable> getSensorVariables() {

        return sensorVarList;
    }

    /**
     * 
     * This method adds the variable to the map matching its type.
     * 
     * @param variable - to add.
     */
    public void addVariable(DerivationVariable variable) {

        // Two separate checks rather than else-if. An object of both types goes into both maps,
        // and one of neither type is dropped silently.
        if (variable instanceof ConstantVariable) {
            addConstantVariable((ConstantVariable) variable);
        }

        if (variable instanceof SensorVariable) {
            addSensorVariable((SensorVariable) variable);
        }
    }

}

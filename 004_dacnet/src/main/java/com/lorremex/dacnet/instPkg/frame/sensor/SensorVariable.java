/*
 * A JPA entity that extends DerivationVariable with its own sequence-generated id and the id of a
 * sensor, stored as a plain string.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

@Entity
public class SensorVariable extends DerivationVariable implements Serializable {

	private static final long serialVersionUID = -7980084476395011331L;

    @Id
    @SequenceGenerator(name = "derivationVariableId", sequenceName = "derivationVariable_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "derivationVariableId")
	private Long id;

	private String sensorID;
	
	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
	}
	
	public String getSensorID() {
		return sensorID;
	}

	/**
	 * These overrides read and write this class's own id field, which gets its values from the
	 * derivationVariable_id_seq sequence.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

}

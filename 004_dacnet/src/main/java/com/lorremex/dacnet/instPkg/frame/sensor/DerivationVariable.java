package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

/**
 * Base of the named variables a derivation reads: a sensor reference or a constant.
 */
@MappedSuperclass
public abstract class DerivationVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keys come from the derivationVariable_id_seq sequence.
     */
    @Id
    @SequenceGenerator(name = "derivationVariableId", sequenceName = "derivationVariable_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "derivationVariableId")
    private Long id;

    /**
     * The name the derivation uses for the variable; derivations key their variables by it.
     */
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

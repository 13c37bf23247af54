package com.lorremex.dacnet.instPkg.jpaConfig;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * Stored record of an instrument package, loaded and saved by InstrumentPackageEntityLoader.
 */
@Entity
public class InstrumentPackageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids come from the database sequence instrument_package_id_seq.
     */
    @Id
    @SequenceGenerator(name = "instrumentPackageId", sequenceName = "instrument_package_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "instrumentPackageId")
    private Long id;
}

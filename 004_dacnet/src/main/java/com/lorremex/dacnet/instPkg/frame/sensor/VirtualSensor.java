/*
 * A persisted sensor whose values come from a derivation. It stores a BaseDerivation and builds a
 * Derivation from it through DerivationFactory, keeping the result in a transient cache.
 * setBaseDerivation rebuilds the cache at once, and getDerivation builds it only when it is
 * missing. The transient parent is set by VirtualSensorGroup.addSensor. getUniqueId puts the
 * sensor id after the group's unique id.
 */
package com.lorremex.dacnet.instPkg.frame.sensor;

import com.lorremex.dacnet.derivation.BaseDerivation;
import com.lorremex.dacnet.derivation.Derivation;
import com.lorremex.dacnet.derivation.DerivationFactory;
import com.lorremex.dacnet.util.DacnetException;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

@Entity
public class VirtualSensor implements Serializable, BasicSensor {
    private static final long serialVersionUID = -5832367487232822934L;

    @Id
    @SequenceGenerator(name = "sensorId", sequenceName = "sensor_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sensorId")
    private Long id;

    private String sensorId;
    private String sensorType;
    private String units;
    private Integer sensorPrecision;
    /** The position of the field within a record. */
    private int sensorSequence;
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private BaseDerivation baseDerivation;

    @OneToOne(targetEntity = DoubleRange.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private Range range;

    /** The derivation built from the base derivation, created on demand. */
    private transient Derivation derivation = null;

    /** The parent sensor group, if any. */
    private transient VirtualSensorGroup parent;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public VirtualSensorGroup getParent() {
        return parent;
    }

    public void setParent(VirtualSensorGroup parent) {
        this.parent = parent;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getSequence() {
        return sensorSequence;
    }

    public void setSequence(int sensorSequence) {
        this.sensorSequence = sensorSequence;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public Integer getSensorPrecision() {
        return sensorPrecision;
    }

    public void setSensorPrecision(Integer sensorPrecision) {
        this.sensorPrecision = sensorPrecision;
    }

    /**
     * The field is assigned before the factory call. If the factory throws DacnetException, the
     * new base derivation is kept and the earlier cached derivation stays in place.
     */
    public void setBaseDerivation(BaseDerivation baseDerivation) throws DacnetException {
        this.baseDerivation = baseDerivation;
        derivation = DerivationFactory.createDerivation(baseDerivation);
    }
    public BaseDerivation getBaseDerivation() {
        return baseDerivation;
    }
    /**
     * The first call, or the first call after deserialization, builds and caches the derivation,
     * and later calls return the cached one. If the factory throws, the cache stays null and the
     * next call tries again.
     */
    public Derivation getDerivation() throws DacnetException {
        if (derivation==null) {
            derivation = DerivationFactory.createDerivation(baseDerivation);
        }
        return derivation;
    }

		/**
		 * With a group whose unique id is "F1:temp" and the sensor id "T01", the result is
		 * "F1:temp:T01". With no group, the result is just the sensor id.
		 */
		public String getUniqueId() {
			VirtualSensorGroup group = getParent();

			if (group != null) {
				String uniqueID = group.getUniqueId();
				return uniqueID + ":" + getSensorId();
			} else {
				return getSensorId();
			}
		}
}

package com.lorremex.dacnet.instPkg.frame.sensor;

import java.io.Serializable;

import javax.persistence.Entity;

/**
 * A sensor whose fields are found by a single delimiter byte rather than by fixed positions.
 */
@Entity
public class VarAsciiSensor extends BaseSensor implements Serializable, Cloneable {

	private static final long serialVersionUID = -377220594974417212L;

	/**
	 * The character that delimits a field the start of a new field.
	 */
	private Byte delimiter;

	public Byte getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(Byte delimiter) {
		this.delimiter = delimiter;
	}

    /**
     * A shallow copy is enough, since the only field added here is an immutable Byte.
     */
    @Override
    public VarAsciiSensor clone() throws CloneNotSupportedException {
        return (VarAsciiSensor) super.clone();
	}

}

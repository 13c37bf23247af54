package com.lorremex.dacnet.instPkg;

import com.lorremex.dacnet.util.InvalidParamException;

import java.io.Serializable;

/**
 * SerialSettings
 * 
 *
 * Data Structure contains an instruments serial settings/configuration relating
 * to : Baud Rate Data Bits Stop Bits Parity
 * 
 */
public class SerialSettings implements Serializable {
	private static final long serialVersionUID = 5147500545955181177L;

	/**
	 * DataBits
	 * 
	 */
	public enum DataBits {
		FIVE, SIX, SEVEN, EIGHT
	}

	/**
	 * StopBits
	 * 
	 */
	public enum StopBits {
		ONE, TWO
	}

	/**
	 * Parity
	 * 
	 */
	public enum Parity {
		/**
		 * The enum order differs from the PARITY_* codes (Even is ordinal 1 but PARITY_EVEN is 2),
		 * so convert with getParityNumber, not ordinal().
		 */
		None, Even, Odd
	}

	/**
	 * Set various parity types.
	 */
	public final static int PARITY_NONE = 0;
	/**
	 * MARK and SPACE are never produced by getParityNumber, because Parity has no matching
	 * constants.
	 */
	public final static int PARITY_ODD = 1;
	public final static int PARITY_EVEN = 2;
	public final static int PARITY_MARK = 3;
	public final static int PARITY_SPACE = 4;

	/**
	 * Default Constructor.
	 */
	public SerialSettings() {
	}

	/**
	 * Create a settings object with the given values.
	 */
	public SerialSettings(int baudRate, int dataBits, int stopBits,
			String parity) throws InvalidParamException {

		// Invalid data or stop bit counts do not throw here; they leave those fields null. An
		// unknown parity string becomes None.
		setBaudRate(BaudRate.getValue(baudRate));
		setDataBits(dataBits);
		setStopBits(stopBits);
		setParity(parity);
	}

	/**
	 * Get the baud rate value.
	 * 
	 * @return the baud rate
	 */
	public BaudRate getBaudRate() {
		return baudRate;
	}

	/**
	 * Set the baud rate.
	 * 
	 * @param baudrate
	 *            the baud rate
	 */
	public void setBaudRate(BaudRate baudrate) {
		this.baudRate = baudrate;
	}

	/**
	 * Get the data bits value.
	 * 
	 * @return value as enum
	 */
	public DataBits getDataBits() {
		return dataBits;
	}

	/**
	 * Get the data bits value.
	 * 
	 * @return value as int
	 */
	public int getDataBitsInt() {
		int dataBitsInt = 0;
		// dataBits must have been set first; switching on a null enum throws NullPointerException.
		switch (dataBits) {
		case FIVE:
			dataBitsInt = 5;
			break;
		case SIX:
			dataBitsInt = 6;
			break;
		case SEVEN:
			dataBitsInt = 7;
			break;
		case EIGHT:
			dataBitsInt = 8;
			break;
		default:
			break;
		}
		return dataBitsInt;
	}

	/**
	 * Set the data bits.
	 * 
	 * @param dataBits
	 *            value as enum
	 */
	public void setDataBits(DataBits dataBits) {
		this.dataBits = dataBits;
	}

	/**
	 * Set the data bits.
	 * 
	 * @param dataBits
	 *            value as int
	 */
	public void setDataBits(int dataBits) {
		// Only 5 to 8 are mapped. Any other count leaves the current value unchanged, so a new
		// object keeps null.
		switch (dataBits) {
		case 5:
			this.dataBits = DataBits.FIVE;
			break;
		case 6:
			this.dataBits = DataBits.SIX;
			break;
		case 7:
			this.dataBits = DataBits.SEVEN;
			break;
		case 8:
			this.dataBits = DataBits.EIGHT;
			break;
		default:
			break;
		}
	}

	/**
	 * Get the stop bits value.
	 * 
	 * @return value as enum
	 */
	public StopBits getStopBits() {
		return stopBits;
	}

	/**
	 * Get the stop bits value.
	 * 
	 * @return value as int
	 */
	public int getStopBitsInt() {
		int stopBitsInt = 0;
		// stopBits must be set before this call, or the switch throws NullPointerException.
		switch (stopBits) {
		case ONE:
			stopBitsInt = 1;
			break;
		case TWO:
			stopBitsInt = 2;
			break;
		default:
			break;
		}
		return stopBitsInt;
	}

	/**
	 * Set the stop bit value
	 * 
	 * @param stopBits
	 *            stop bits value as a enum
	 */
	public void setStopBits(StopBits stopBits) {
		this.stopBits = stopBits;
	}

	/**
	 * Set the stop bit value
	 * 
	 * @param stopBits
	 *            stop bits value as an int
	 */
	public void setStopBits(int stopBits) {
		// Only 1 and 2 are mapped. Other counts leave the current value unchanged.
		switch (stopBits) {
		case 1:
			this.stopBits = StopBits.ONE;
			break;
		case 2:
			this.stopBits = StopBits.TWO;
			break;
		default:
			break;
		}

	}

	/**
	 * This method will return the enum value of the parity type. NONE, EVEN,
	 * ODD
	 * 
	 * @return Parity
	 */
	public Parity getParity() {
		return parity;
	}

	/**
	 * This method will set a parity type as a enum. Valid types NONE, EVEN, ODD
	 * 
	 * @param parity
	 *            SerialSettings.Parity
	 */
	public void setParity(Parity parity) {
		this.parity = parity;
	}

	/**
	 * This method will set a parity type as a string. Valid types NONE, EVEN,
	 * ODD
	 * 
	 * @param parity
	 *            as a String
	 */
	public void setParity(String parity) {
		// The match is case-sensitive against the enum names "None", "Even" and "Odd", so "EVEN"
		// falls through to None. A null argument throws NullPointerException.
		if (parity.equals(Parity.None.toString())) {
			this.parity = Parity.None;
		} else if (parity.equals(Parity.Even.toString())) {
			this.parity = Parity.Even;
		} else if (parity.equals(Parity.Odd.toString())) {
			this.parity = Parity.Odd;
		} else { // default is NONE
			this.parity = Parity.None;
		}
	}

	/**
	 * This method will return the parity enum as an integer.
	 * 
	 * @return parity as an Int
	 */
	public int getParityNumber() {
		switch (parity) {
		case None:
			return SerialSettings.PARITY_NONE;
		case Even:
			return SerialSettings.PARITY_EVEN;
		case Odd:
			return SerialSettings.PARITY_ODD;
		default:
			return SerialSettings.PARITY_NONE;
		}
	}

	/** Baud Rate */
	private BaudRate baudRate;

	/**
	 * Data bits {@link SerialSettings.DataBits}
	 */
	private DataBits dataBits;

	/**
	 * Stop bits {@link SerialSettings.StopBits}
	 */
	private StopBits stopBits;

	/**
	 * Parity {@link SerialSettings.Parity}
	 */
	private Parity parity;

}

/*
 * Holds the settings for a spectrometer run: instrument and spectrometer serial numbers,
 * instrument type, operator, output directory, a start and end channel, and four coefficients. The
 * String setters parse user text and fall back to a default or the previous value when the text is
 * bad. isValid and isValidParams check whether the settings are ready to use. getInstrumentInfo
 * and getInfo build one-line summaries from the same fields.
 */
package com.lorremex.shared.util;

import java.io.File;
import java.text.DecimalFormat;

public class SpectrometerProps {
    public String getInstrumentType() {
		return instrumentType;
	}

	private String instrumentType;

    private int instrumentSerial=0;
    private int specSerial=0;
    private String operator;
    private File outputDir;
    /**
     * The constructor fills these with 190, .8, .00001 and 0, and each setCoeffN restores the same
     * value at its index when the text does not parse.
     */
    private double [] coefficients=new double[4];
    /**
     * Channels default to 2 through 256, and the String setters only accept numbers in that same
     * range.
     */
    private int endChannel=256;
    private int startChannel=2;
    
    
    public SpectrometerProps() {
		super();
		this.coefficients[0]=190;
		this.coefficients[1]=.8;
		this.coefficients[2]=.00001;
		this.coefficients[3]=0;
	}

	public String getEndChannelString() {
		return String.valueOf(this.endChannel);
	}

	public String getStartChannelsString() {
		return String.valueOf(startChannel);
	}

	public void setInstrumentSerial(String text) {
		try {
			this.instrumentSerial=new Integer(text).intValue();
		} catch (Exception e) {
			this.instrumentSerial=0;
		}	
		
	}
	public void setInstrumentType(String instrumentType) {
		this.instrumentType=instrumentType;
	}
	public int getInstrumentSerial() {
		return instrumentSerial;
	}
	public void setInstrumentSerial(int instrumentSerial) {
		this.instrumentSerial = instrumentSerial;
	}
	/**
	 * Pads to at least three digits: 7 gives "007", and 1234 stays "1234".
	 */
	public String getInstrumentSerialString() {
		DecimalFormat snDf = new DecimalFormat("000");
		return  snDf.format(this.instrumentSerial);
	}
	public int getSpecSerial() {
		return specSerial;
	}
	/**
	 * A number outside 2..256 keeps the previous start channel, so "300" leaves the value at 2.
	 */
	public void setStartChannels(String text) {
		try {
			int prevStartChannel=startChannel;
			startChannel=Integer.parseInt(text);
			if (startChannel < 2 || startChannel > 256) {
				startChannel=prevStartChannel;
			}
		} catch (Exception e) {
			this.startChannel=256;
		}
	}
	public void setSpecSerial(int specSerial) {
		this.specSerial = specSerial;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public File getOutputDir() {
		return outputDir;
	}
	public void setOutputDir(File outputDir) {
		this.outputDir = outputDir;
	}
	/**
	 * Returns the stored array itself, so a caller's writes change these settings, and the
	 * setCoeffN methods write into whatever array setCoefficients last stored.
	 */
	public double[] getCoefficients() {
		return coefficients;
	}
	public void setCoefficients(double[] coefficients) {
		this.coefficients = coefficients;
	}
	public void setCoeff3(String coeff) {
		try {
			this.getCoefficients()[3] = Double.parseDouble(coeff);
		} catch (Exception e) {
			this.getCoefficients()[3] = 0;
		}
	}
	public void setCoeff2(String coeff) {
		try {
			this.getCoefficients()[2]=Double.parseDouble(coeff);
		} catch (Exception e) {
			this.getCoefficients()[2] = .00001;
		}
	}
	public void setCoeff1(String coeff) {
		try {
			this.getCoefficients()[1]=Double.parseDouble(coeff);
		} catch (Exception e) {
			this.getCoefficients()[1] = .8;
		}
	}
	public void setCoeff0(String coeff) {
		try {
			this.getCoefficients()[0]=Double.parseDouble(coeff);
		} catch (Exception e) {
			this.getCoefficients()[0] = 190;
		}
	}
    

	public void setSpecSerial(String specString) {
		try {
			this.specSerial=Integer.parseInt(specString);
		} catch (Exception e) {
			this.specSerial=0;
		}
    }

	public void setIsusSerial(String serialString) {

		try {
			this.instrumentSerial=Integer.parseInt(serialString);
		} catch (Exception e) {
			this.instrumentSerial=0;
		}

	}
	/**
	 * A lighter check than isValid: it only needs a non-zero instrument serial and an output
	 * directory that exists as a directory. It does not require a spectrometer serial or an
	 * operator.
	 */
	public boolean isValidParams() {
		if (this.instrumentSerial == 0) {
			return false;
		}
		if (this.outputDir==null || !this.outputDir.isDirectory()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the message for the first failed check, in the order serial, spectrometer serial,
	 * operator, output directory. Success also returns a non-null text holding the output path, so
	 * callers must tell the cases apart by content.
	 */
	public String isValid() {
		if (this.instrumentSerial == 0) {
			return "Serial number must be set";
		}
		if (this.specSerial == 0) {
			return "Spectrometer Serial number must be set";
		}
		if (this.operator == null || this.operator.equals("")) {
			return "Operator must be set";
		}
		if (this.outputDir==null || !this.outputDir.isDirectory()) {
			return "Output directory mus be set";
		}
		return "Files will be located\n" + this.outputDir.getAbsolutePath();
	}
	
	public int getEndChannel() {
		return endChannel;
	}

	public void setEndChannels(int endChannel) {
		this.endChannel = endChannel;
	}
	/**
	 * "300" keeps the previous end channel, and text that is not an integer sets 256. Nothing
	 * checks that the end channel is at least the start channel.
	 */
	public void setEndChannel(String text) {
		try {
			int prevNumbChannels=endChannel;
			endChannel=Integer.parseInt(text);
			if (endChannel < 2 || endChannel > 256) {
				endChannel=prevNumbChannels;
			}
		} catch (Exception e) {
			this.endChannel=256;
		}
	}
	public int getStartChannel() {
		return startChannel;
	}

	public void setStartChannel(int startChannel) {
		this.startChannel = startChannel;
	}
	/**
	 * Adds each part only when it is set (non-null operator, non-zero serial), each ending in "
	 * |". For example, operator "A", spec serial 5 and instrument serial 12 with no type give
	 * "Generated by  A |Spec Serial= 5 |Instrument Serial 12 |".
	 */
	public String getInstrumentInfo() {
		StringBuffer sb=new StringBuffer();
	
		if (this.operator != null) {
			sb.append("Generated by  ");
			sb.append(this.operator);
			sb.append(" |");
		}
		if (this.specSerial !=0) {
			sb.append("Spec Serial= ");
			sb.append(String.valueOf(this.specSerial));
			sb.append(" |");
		}
		if (this.instrumentSerial !=0) {
			sb.append("Instrument ");
			if (this.instrumentType != null) {
				sb.append(this.instrumentType);
				sb.append(" ");
			}
			sb.append("Serial ");
			sb.append(String.valueOf(this.instrumentSerial));
			sb.append(" |");
		}
		return sb.toString();
		
	}

	/**
	 * Reads coefficient indices 0 to 3, so the array must hold at least four entries. The
	 * coefficient part has no trailing separator.
	 */
	public String getInfo() {
		StringBuffer sb=new StringBuffer();
		sb.append(this.getInstrumentInfo());
		
		if (this.startChannel !=0) {
			sb.append("Start Channel ");
			sb.append(String.valueOf(this.startChannel));
			sb.append(" |");
		}
		if (this.endChannel !=0) {
			sb.append("End Channel ");
			sb.append(String.valueOf(this.endChannel));
			sb.append(" |");
		}
		if(this.coefficients!=null) { 
			sb.append("Coefficients ");
			sb.append(String.valueOf(this.coefficients[0]));
			sb.append(",");
			sb.append(String.valueOf(this.coefficients[1]));
			sb.append(",");
			sb.append(String.valueOf(this.coefficients[2]));
			sb.append(",");
			sb.append(String.valueOf(this.coefficients[3]));
		}	
		return sb.toString();
	}
    
}

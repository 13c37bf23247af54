package com.lorremex.isus.util;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorGroup;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 *  Utility for use during extraction of ISUS/SUNA data.
 */

public class ISUSUtils extends SharedUtils {

	/** The Identifier for an ISUS NITRATE sensor.*/
	public static final String ISUS_NITRATE_ID = "NITRATE";


    /** The Identifier for an ISUS Salinity sensor.*/
    public static final String ISUS_SALINITY_ID = "SALINITY";

    /** The Identifier for an ISUS CheckSum sensor.*/
    public static final String ISUS_CHECKSUM_ID = "CHECK";


 	/** The Identifier for a SUNA MicroMolar NITRATE sensor.*/
 	public static final String SUNA_NITRATE_UM_ID = "NITRATE_UM";
 	
 	/** The Identifier for a SUNA mg/L NITRATE sensor.*/
 	public static final String SUNA_NITRATE_MG_ID = "NITRATE_MG";


 	
 	/** The default Spectrum Group Id.*/
 	public static final String SPECTRUM_GROUP_ID = "UV";

    /** The Nitrate concentration factor between Micromol and mgN/Liter.*/
    private static final double NITRATE_CON_FACTOR = 71.3944;

    /**
     * These values are matched with startsWith against frame or instrument identifiers, so a frame
     * id with a suffix after the prefix still matches. Changing one value changes which frames
     * every dark, light and nitrate check below accepts.
     */
    public static String sunaDarkReducedBinary = "SATSDR";
    public static String sunaDarkBinary = "SATSDB";
    public static String isusDarkBinary = "SATNDB";
    public static String sunaDarkASCII = "SATSDF";
    public static String isusDarkASCII = "SATNDF";
    public static String sunaLightBinary = "SATSLB";
    public static String isusLightBinary = "SATNLB";
    public static String sunaLightASCII = "SATSLF";
    public static String isusLightASCII = "SATNLF";
    public static String sunaLightReducedBinary = "SATSLR";
    public static String isusID = "ISUS";
    public static String sunaID = "SUNA";
    public static String oldIsusID = "SATN0";
    
    
	/**
     * No public constructor for static class.
     */
    protected ISUSUtils() {
        return;
    }
    
    /**
	 * Validate that the Telemetry Frame Definition down loaded from the
	 * instrument  has all the parameters in the Map.
	 * 
	 * @param frameDefn The Telemetry Frame Definition to validate.
	 * @param species The Map of chemical species keyed by sensor id.
	 * 
	 * @throws ISUSException if any sensor is missing from the frame.
	 */
	public static void checkLightFrameForChemicalSpecies(TelemetryFrameDefn frameDefn, SortedMap<String, String> species) throws ISUSException {
		// Every missing id is collected before the throw, so one message lists them all in the
		// sorted key order of the species map, e.g. "A, B". An empty species map never throws.
		String missing = "";
		boolean notFound = false;
		// are all the sensors needed for configuration in the instrument
		for (String sensorID : species.keySet()) {
			Sensor sensor = frameDefn.createSensorIDCache().get(sensorID);
			if (sensor == null) {
				if (notFound) {
					missing = missing +", "+sensorID;
				} else {
					missing = sensorID;
				}
				notFound = true;			
			}			
		}
		// if needed then tell user what sensors not found
		if (notFound) {
			throw new ISUSException(LogMessage.M6684, new Object[] {missing});
		}
	}

	
	/**
	 * This method is to correct all the coefficients for spectrum sensors.
	 * @param pack the Instrument Package holding the spectrum sensors.
	 */
	public static void correctSpectrumCoefficients(InstrumentPackage pack) {
		// Only the instrument whose identifier equals the package identifier is corrected. If
		// there is none, nothing changes.
		Instrument inst = pack.getInstrument(pack.getIdentifier());
		if (inst != null) {
			for (TelemetryFrameDefn frameDefn : inst.getFrameDefns()) {
				Map<String, Group> groupMap = frameDefn.getGroupMap();
                // Frames without a "UV" group are skipped. Coefficients with names other than a0,
                // a1 and a2 are left untouched.
                SensorGroup spectrumGroup = (SensorGroup) groupMap.get(SPECTRUM_GROUP_ID);
                if (spectrumGroup != null) {
	                SortedMap <Integer, Sensor> sensorMap = spectrumGroup.getSensorSequenceMap();
	                for (Sensor sensor : sensorMap.values()) {
	                    BaseFitType type = sensor.getBaseFitType();
	                    if (type != null) {
	                        List<Coefficient> coefficients = type.getCoefficients();
	                        for (Coefficient coeff : coefficients) {
	                            if (coeff.getName().equalsIgnoreCase("a0")) {
	                                coeff.setCoefficientValue(0.0d);
                                }
                                if (coeff.getName().equalsIgnoreCase("a1")) {
                                    coeff.setCoefficientValue(1.0d);
                                }
                                if (coeff.getName().equalsIgnoreCase("a2")) {
                                    // After the rename a2 no longer exists, so a second call finds
                                    // "Im" instead and leaves it at 1.0.
                                    coeff.setName("Im");
                                    coeff.setCoefficientValue(1.0d);
                                }
                            }
                            // re-commit coefficients back to sensor
                            try {
                                sensor.setBaseFitType(type);
                            } catch (Exception genEx) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is to convert from Micro Molar to Milli Grams per Liter for Nitrate.
     * @param microMolar Values to convert to milli grams.
     * @return Milli gram values
     */
    public static double convertNitrateToMilliGramsPerLiter(double microMolar) {
        // This is the inverse of convertNitrateToMicroMolar, e.g. 100 uM / 71.3944 is about 1.4007
        // mg/L.
        return (microMolar / NITRATE_CON_FACTOR);
    }

    /**
     * This is to convert from Milli Grams per Liter to Micro Molar for Nitrate.
     * @param milliGrams Values to convert to micro Molar.
     * @return micro Molar values
     */
    public static double convertNitrateToMicroMolar(double milliGrams) {
        // For example, 2 mg/L * 71.3944 = 142.7888 uM.
        return (milliGrams * NITRATE_CON_FACTOR);
    }
    
    /**
     * The match is exact but ignores case. A null id throws NullPointerException here and in the
     * other id and unit checks below.
     */
    public static boolean isNitrateISUS(String sensorId) {
        if (sensorId.equalsIgnoreCase(ISUSUtils.ISUS_NITRATE_ID)) {
            return true;
        }
        return false;
    }
    
    /**
     * A SUNA nitrate id is either the uM form or the mg/L form. The plain ISUS "NITRATE" id
     * returns false.
     */
    public static boolean isNitrateSUNA(String sensorId) {
        if (isNitrateUM(sensorId) || isNitrateMG(sensorId)) {
            return true;
        }
        return false;
    }
    
    public static boolean isNitrateUM(String sensorId) {
        if (sensorId.equalsIgnoreCase(ISUSUtils.SUNA_NITRATE_UM_ID)) {
                return true;
        }
        return false;
    }
    
    public static boolean isNitrateMG(String sensorId) {
        if (sensorId.equalsIgnoreCase(ISUSUtils.SUNA_NITRATE_MG_ID)) {
            return true;
        }
        return false;
    }
    
    public static boolean isSalinity(String sensorId) {
        if (sensorId.equalsIgnoreCase(ISUSUtils.ISUS_SALINITY_ID)) {
            return true;
        }
        return false;
    }
    
    /**
     *  This is to get a set of wavelengths in an orderly set.
     * 
     * @param frameDefn The FrameDefinition that the wavelengths are a part of.
     * @param properties The ISUSProperties that hold the name of the sensor group.
     * @return the sorted wavelengths of the spectrum sensors.
     */
	public static TreeSet<Double> getSpectrumWavelengths(TelemetryFrameDefn frameDefn, ISUSProperties properties) {
		// The group named by the properties must exist in the frame, or group.getSensors() fails
		// with a NullPointerException.
		TreeSet<Double> spectrum = new TreeSet<Double>();
		// what is the name of the UV group in a frame
		String uvGroupId = properties.getUvSpectrumGroupId();
		Group group = frameDefn.getGroupMap().get(uvGroupId); 
		Collection<Sensor> sensorList = group.getSensors();
  		for (Sensor sensor : sensorList) {
  			try {
	  			// A sensor id such as "217.5" becomes 217.5. The TreeSet keeps the wavelengths
	  			// ascending and drops repeats.
	  			Double wavelength = new Double(sensor.getSensorId());
	  			spectrum.add(wavelength);
  			} catch (NumberFormatException nfEx) {
  				// skip non numeric sensor ids and continue with the rest.
  			}
  		}
		return spectrum;
	}
	
	/**
	 * A null frame gives an empty map. The UV group is matched here by group name, ignoring case,
	 * and not by its key in the group map.
	 */
	public static TreeMap<String, String> getAncillarySensors(TelemetryFrameDefn frameDefn, ISUSProperties properties) {
		TreeMap<String, String> ancillarySensors = new TreeMap<String, String>();
		if (frameDefn != null) {
			String uvGroupId = properties.getUvSpectrumGroupId();
			// load all the groups for each frame
			SortedMap<Integer, Group> groupMap = frameDefn.getSensorGroupSequenceMap();
			for (Group group: groupMap.values()) {
				if (!group.getName().equalsIgnoreCase(uvGroupId)) {
					Collection<Sensor> sensorList = group.getSensors();
					for (Sensor sensor: sensorList) {
						if (sensor.getIsUseable()) {
							// The map is keyed by sensor id, so a useable sensor in a later group
							// replaces the units of an earlier sensor with the same id.
							ancillarySensors.put(sensor.getSensorId(), sensor.getUnits());
						}
					}
				}
			}
		}
		return ancillarySensors;
	}
	
    
    public static boolean isUMolar(String units) {
    	// Both "uMolar" and "uM" are accepted, ignoring case. isMgLitre accepts only "mg/L".
    	if (units.equalsIgnoreCase("uMolar")) {
    		return true;
    	} else if (units.equalsIgnoreCase("uM")) {
    		return true;   		
    	}
    	return false;
    }
    
    public static boolean isMgLitre(String units) {
    	if (units.equalsIgnoreCase("mg/L")) {
    		return true;
    	}
    	return false;
    }
 
    
    /**
     * This always returns the fixed "UV" id and ignores any id set in ISUSProperties.
     */
    public static String getUvGroup() {
    	return SPECTRUM_GROUP_ID;
    }
   
    public static Instrument getNitrateInstrument(InstrumentPackage pack) throws ISUSException {

        // The first instrument in package order whose identifier starts with one of the three
        // prefixes wins. The prefix test is case-sensitive, and an empty package throws.
        for (Instrument instrument : pack.getInstruments()) {
            String pkgID = instrument.getIdentifier();
            if (pkgID.startsWith(ISUSUtils.isusID) || 
            	pkgID.startsWith(ISUSUtils.sunaID) ||
            	pkgID.startsWith(ISUSUtils.oldIsusID)) {
    			return instrument;
            }
        }
 		throw new ISUSException(LogMessage.M6699);
    }   
    
    public static boolean isISUS(Instrument instrument) throws ISUSException {
        // A SUNA identifier returns false. Only the current and old ISUS prefixes count.
        String pkgID = instrument.getIdentifier();
        if (pkgID.startsWith(ISUSUtils.isusID) || 
        	pkgID.startsWith(ISUSUtils.oldIsusID)) {
        	return true;
        }
        return false;
    }
    
    /**
     * FULL_BINARY maps to binary frames and REDUCED_BINARY to reduced frames. Any other mode falls
     * through to ASCII. The three other mode-based getters below use the same mapping, and each
     * lookup throws ISUSException when the instrument has no such frame.
     */
    public static String getDarkNitrateFrameId(Instrument instrument, TransferMode transferMode) throws ISUSException {
    	if (transferMode.equals(TransferMode.FULL_BINARY)) {
    		return getDarkBinaryNitrateFrame(instrument).getIdentifier();
    	} else if (transferMode.equals(TransferMode.REDUCED_BINARY)) {
    		return getReducedDarkBinaryNitrateFrame(instrument).getIdentifier();
    	}
    	return getDarkASCIINitrateFrame(instrument).getIdentifier();
    }
    
    public static TelemetryFrameDefn getDarkNitrateFrame(Instrument instrument, TransferMode transferMode) throws ISUSException {
    	if (transferMode.equals(TransferMode.FULL_BINARY)) {
    		return getDarkBinaryNitrateFrame(instrument);
    	} else if (transferMode.equals(TransferMode.REDUCED_BINARY)) {
    		return getReducedDarkBinaryNitrateFrame(instrument);
    	}
    	return getDarkASCIINitrateFrame(instrument);
    }

    public static String getLightNitrateFrameId(Instrument instrument, TransferMode transferMode) throws ISUSException {
    	if (transferMode.equals(TransferMode.FULL_BINARY)) {
    		return getLightBinaryNitrateFrame(instrument).getIdentifier();
    	} else if (transferMode.equals(TransferMode.REDUCED_BINARY)) {
    		return getReducedLightBinaryNitrateFrame(instrument).getIdentifier();
    	} 
    	return getLightASCIINitrateFrame(instrument).getIdentifier();
    }
    
    public static TelemetryFrameDefn getLightNitrateFrame(Instrument instrument, TransferMode transferMode) throws ISUSException {
    	if (transferMode.equals(TransferMode.FULL_BINARY)) {
    		return getLightBinaryNitrateFrame(instrument);
    	} else if (transferMode.equals(TransferMode.REDUCED_BINARY)) {
    		return getReducedLightBinaryNitrateFrame(instrument);
    	}
    	return getLightASCIINitrateFrame(instrument);
    }

    /**
     * This is used to get the dark frame for a Reduced Binary transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
     */
    private static TelemetryFrameDefn getReducedDarkBinaryNitrateFrame(Instrument instrument) throws ISUSException {
        // Reduced binary has only a SUNA prefix, so an instrument without such a frame throws.
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaDarkReducedBinary);
        return checkForFrameID(instrument, ids);
    }
    
    /**
     * This is used to get the light frame for a Reduced Binary transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
     */
    private static TelemetryFrameDefn getReducedLightBinaryNitrateFrame(Instrument instrument) throws ISUSException {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaLightReducedBinary);
        return checkForFrameID(instrument, ids);
    }    
    
	/**
	 * 
	 * @param frameID
	 * @return true if the frame identifier is for a Dark frame. 
	 * False if not.
	 */
    public static boolean isDarkFrame(String frameID) {
        // Any prefix match is enough, so the order of the list does not matter, e.g. "SATSDB"
        // followed by a serial returns true.
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaDarkBinary);
        ids.add(isusDarkBinary);
        ids.add(sunaDarkASCII);
        ids.add(isusDarkASCII);
		ids.add(sunaDarkReducedBinary);
		
        for (String framePrefix : ids){
            if (frameID.startsWith(framePrefix)) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * 
	 * @param frameID
	 * @return true if the frame identifier is for a Light frame. 
	 * False if not.
	 */
    public static boolean isLightFrame(String frameID) {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaLightBinary);
        ids.add(isusLightBinary);
        ids.add(sunaLightASCII);
        ids.add(isusLightASCII);
        ids.add(sunaLightReducedBinary);
        
        for (String framePrefix : ids){
            if (frameID.startsWith(framePrefix)) {
                return true;
            }
        }
        return false;
	}

	/**
	 * This is the union of the light and dark lists. The processed frame id matches none of them,
	 * so isProcessedFrame must be used for it.
	 */
	public static boolean isNitrateFrame(String frameID) {
		Collection<String> ids = new ArrayList<String>();
		ids.add(sunaLightBinary);
		ids.add(isusLightBinary);
		ids.add(sunaLightASCII);
		ids.add(isusLightASCII);
		ids.add(sunaLightReducedBinary);
		ids.add(sunaDarkBinary);
		ids.add(isusDarkBinary);
		ids.add(sunaDarkASCII);
		ids.add(isusDarkASCII);
		ids.add(sunaDarkReducedBinary);


	    for (String framePrefix : ids){
	        if (frameID.startsWith(framePrefix)) {
	            return true;
	        }
	    }
	    return false;
	}    
	
	/**
	 * This is to find the processed frame.
	 * The Processed frame holds the post-processed Nitrate.
	 * 
	 * @param frameID to validate to see if it is the processed frame.
	 * @return true if the frame id is the processed frame id.
	 */
	public static boolean isProcessedFrame(String frameID) {
		// Calling equals on the constant makes a null id return false rather than throw. The match
		// is case-sensitive.
		return ProcessedFrameDefinition.FRAME_IDENTIFIER.equals(frameID);
	}
	
	/**
	 * This is to get the Dark frame for a Binary transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
	 */
	public static TelemetryFrameDefn getDarkBinaryNitrateFrame(Instrument instrument) throws ISUSException {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaDarkBinary);
        ids.add(isusDarkBinary);
        return checkForFrameID(instrument, ids);
    }
    
    /**
     * This is to get the light frame for a Binary transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
     */
    public static TelemetryFrameDefn getLightBinaryNitrateFrame(Instrument instrument) throws ISUSException {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaLightBinary);
        ids.add(isusLightBinary);
        return checkForFrameID(instrument, ids);
    }
    
    /**
     * This is to get the Dark frame for a ASCII transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
     */
    public static TelemetryFrameDefn getDarkASCIINitrateFrame(Instrument instrument) throws ISUSException {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaDarkASCII);
        ids.add(isusDarkASCII);
        return checkForFrameID(instrument, ids);
    }
    
    /**
     * This is to get the Light frame for a ASCII transfer.
     * @param instrument
     * @return TelemetryFrameDefn 
     * 	        if not one is found then a ISUSException is thrown.
     * @throws ISUSException
     */
    public static TelemetryFrameDefn getLightASCIINitrateFrame(Instrument instrument) throws ISUSException {
        Collection<String> ids = new ArrayList<String>();
        ids.add(sunaLightASCII);
        ids.add(isusLightASCII);
        return checkForFrameID(instrument, ids);
    }  
    
    
    /**
     * This private method is to load and test each Telemetry Frame Definition identifier
     * that has been determined to be allowed for a specific parameter. If it starts with 
     * one of the allowed frame identifiers then it is valid.  
     * 
     * @param instrument the Instrument containing the Telemetry Frame Definitions
     * @param prefixIDs a collection of valid Frame prefix. in otherwords any FrameId that starts 
     *                 with any of these base Ids are considered valid.
     * @return the first matching TelemetryFrameDefn.
     * @throws ISUSException if there is no Telemetry Definition with an Id that 
     *               matches one of the supplied Ids.
     */
    private static TelemetryFrameDefn checkForFrameID(Instrument instrument, Collection<String> prefixIDs)  throws ISUSException {
        // Frames are walked in instrument order and prefixes are checked inside that loop. When an
        // instrument has both a SUNA and an ISUS frame, the frame listed first is returned,
        // whatever the order of the prefixes.
        for (TelemetryFrameDefn frame : instrument.getFrameDefns()) {
            String frameID = frame.getIdentifier();
            for (String ids:prefixIDs) {	
	            if (frameID.startsWith(ids) || frameID.startsWith(ids)) {
	            	return frame;
	            }
            }
        }
        throw new ISUSException(LogMessage.M6699);
    }

	/**
	 * Builds the packet time stamp by adding the date and time sensor values.
	 * 
     * @param values The list of SensorValues for the packet.
     * @return a Date and Time for the packet.
	 */
	public static Date getISUSTimeStamp(SortedMap<Integer, SensorValue> values) {
		
	    // Keys 1 and 2 must hold Long millisecond values, or the casts fail. For example,
	    // 86,400,000 + 3,600,000 gives 90,000,000 ms.
	    SensorValue dateSensorValue = values.get(1);
	    SensorValue timeSensorValue = values.get(2);
	    long timeMS = (Long) dateSensorValue.getValue() + (Long) timeSensorValue.getValue();
	    return new Date(timeMS);
	}
	
	/**
	 * This method is used to get the ISUS/SUNA time stamp for Nitrate packets
	 * from the instrument timer value added to the start date.
	 * 
     * @param timeSensorValueMS the instrument timer value in milliseconds.
     * @param startDate the date the timer counts from.
     * @return a Date and Time for the packet.
	 */			
	public static Date getSUNATime(Double timeSensorValueMS, Date startDate) {
	    // longValue truncates toward zero, e.g. 1500.9 ms becomes 1500 ms before it is added to
	    // the start date.
	    long timeMS = timeSensorValueMS.longValue() + Long.valueOf(startDate.getTime());
		return new Date(timeMS);
	}
	
	/**
	 * This method is used to get the ISUS/SUNA time stamp for Nitrate packets
	 * from the instrument timer value in seconds, the first sensor value.
	 * 
     * @param values The list of SensorValues for the packet.
     * @param startDate the date the timer counts from.
     * @return a Date and Time for the packet.
	 */			
	public static Date getSUNATime(SortedMap<Integer, SensorValue> values, Date startDate) {
		// Sensor 1 holds seconds as a Double, e.g. 12.3456 s becomes 12345.6 ms and then 12345 ms
		// after truncation. A missing key 1 throws NullPointerException.
		Double timeSensorValueMS = (Double) values.get(1).getValue() * 1000.0d;
		return getSUNATime(timeSensorValueMS, startDate);
	}	
}

package com.lorremex.isus;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.skife.csv.CSVReader;
import org.skife.csv.SimpleReader;

/**
 * Handles parsing of the calibration file for ISUS.
 * 
 */
public class CalFileParser {
	/**
	 * Parsing happens in the constructor, so once construction succeeds the bean holds the trimmed
	 * lines and the extracted header values.
	 */
	private CalibrateBean calBean;
	private SimpleDateFormat dateFormat;

	// constructors
	/**
	 * Constructor
	 * 
	 * @param calFile - the calibration file object
	 */
	public CalFileParser(File calFile) throws SharedCoreException {
		List<String[]> rawCalLines = readCalibrationFile(calFile);
		
		// The trim must come before the bean and the extractors see the lines. Otherwise rows
		// after the second header block would be read as more extinction rows and species columns.
		rawCalLines = removeInvertedSpectrum(rawCalLines);
		calBean = new CalibrateBean(calFile, rawCalLines);
		calBean.setCreationTime(extractCreationTime(rawCalLines));
		
		//wrap this one in a try to avoid bad input file format
		try {
			// A bad serial line is logged and skipped so the file still loads. This covers too few
			// tokens or non-integer text. validateCalibrationFile rejects it later.
			calBean.setSerialNumber(extractSerialNum(rawCalLines));
		} catch (Exception genEx) {
			EventLog.instance().warn(LogMessage.M4611,
					ISUSLogMessage.SHARED_ISUS_CORE_NODE,
					calFile.getName(),
					genEx);
			//no rethrow, just allow to continue.
		}
		
		calBean.setCalTemp(extractCalTemp(rawCalLines));
		calBean.setSpeciesMap(getChemicalSpecies(rawCalLines));
		calBean.setColumnHeaders(extractChemicalSpeciesList(rawCalLines));
		calBean.setReferenceSpectrum(extractReferenceSpectrum(rawCalLines));
		// validateCalibrationFile parses the creation time with this format. The US locale keeps
		// month names such as "Feb" readable whatever the default locale is.
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
	}
	
	/**
	 * With populateAll set, the per-species extinction values are also copied into the bean from
	 * its base lines.
	 */
	public CalFileParser(File calFile, boolean populateAll) throws SharedCoreException {
		this(calFile);
		
		if(populateAll) {
			populateAllSpecies(calBean.getBaseCalLines());
		}
	}
	
	/**
	 * Reads the reference spectrum from the calibration file.
	 * Reference spectrum is a map of wavelength to DIW value.
	 * 
	 * @param calLines - list of lines from the calibration file
	 * @return - sorted map of wavelength to reference DIW 
	 */
	protected SortedMap<Double, Double> extractReferenceSpectrum (List<String[]> calLines) throws SharedCoreException {
		// Keyed by wavelength, so entries come out in ascending wavelength order whatever the file
		// order. A repeated wavelength keeps the value from its last line.
		SortedMap<Double, Double> baseReferenceSpectrum = new TreeMap<Double, Double>();
		String[] line;
		Double wlen, diw;
		
		for (int i = 0; i < calLines.size(); i++) {
			// Every line needs at least one column. Example: "E,217.0,...,0.0312" maps 217.0 to
			// 0.0312.
			line = calLines.get(i);
			//the DIW value is the last column of an extinction line
			             if(line[0].equals("E")) 
			{
				try {
					wlen = Double.parseDouble (line[1]);
				} catch (NumberFormatException nfEx) {
					throw new SharedCoreException(LogMessage.M6675,nfEx);
				}
				try {
					diw  = Double.parseDouble (line[line.length - 1]);
				} catch (NumberFormatException nfEx) {
					throw new SharedCoreException(LogMessage.M6676,nfEx);
				}
				baseReferenceSpectrum.put (wlen, diw);
			}
		}
		
		return baseReferenceSpectrum;
	}
	
	/**
	 * Populates the species lists, while population the reference spectrum.
	 * 
	 * @param calLines - list of lines from the calibration file
	 */
	protected void populateAllSpecies(List<String[]> calLines) throws SharedCoreException {
		// lastLine is the most recent non-E line, whose columns name the species for the E lines
		// below it. It starts as three nulls, so an E line before any other line passes null
		// names.
		String[] lastLine = new String[3], line;
		Double wlen, value;
		
		for (int i = 0; i < calLines.size(); i++) {		
			line = calLines.get(i);
			
			if(line[0].equals("E")) {
				try {
					wlen = Double.parseDouble (line[1]);
				} catch (NumberFormatException nfEx) {
					throw new SharedCoreException(LogMessage.M6675,nfEx);
				}
				
				// Only columns 2 to length-2 hold species values; tag, wavelength and DIW are
				// skipped. Example: under "H,Wavelength,NO3,SWA,TSWA,Reference", the row
				// "E,217.0,1.2,3.4,5.6,0.03" sets NO3, SWA and TSWA at 217.0.
				for (int j = 2; j < line.length - 1; j++) {
					// A non-numeric value throws NumberFormatException directly, not wrapped like
					// the wavelength.
					value = Double.parseDouble(line[j]);					
					calBean.setSpeciesValue(lastLine[j], wlen, value);
				}			
			} else {
				lastLine = line;
			}
		}		
	}

	// routines
	/**
	 * Returns the calibration bean associated with this calibration file.
	 * The Calibration object retrieves this bean to populate the UI tabs.
	 * 
	 * @return - the calibration bean
	 */
	public CalibrateBean getCalibrationBean() {
		return calBean;
	}
	
	/**
	 * Removes the Inverted spectrum at the bottom of the file
	 * 
	 */
	private List<String[]> removeInvertedSpectrum(List<String[]> calLines){
		// The list is cut at the first H line that follows an E line, dropping it and everything
		// after. Example: tags H,H,E,E,H,E keep the first four lines. With no such H line,
		// fromIndex reaches the size and nothing is removed.
		boolean headerFound = false;
		int fromIndex=0;
		int toIndex=calLines.size();
	
		for (String[] line:calLines) {
			// Empty lines are counted in fromIndex but never start or end the block.
			if (line.length > 0) {
				if (line[0].equals(Calibration.HEADER_TAG) && headerFound) {
					break;
				}
				else if (line[0].equals(Calibration.EXTINCTION_TAG)) {
					headerFound = true;
				}
			}
			fromIndex++;
		}
		// Clears the caller's list in place and returns that same list.
		calLines.subList(fromIndex, toIndex).clear();
		return calLines;
	}
	
	/**
	 * Reads the given file into a list of string arrays. Each
	 * string array corresponds to one line in the input file.
	 * 
	 * @param calFile - handle to calibration file
	 * @return - list of string arrays
	 */
	protected static List<String[]> readCalibrationFile(File calFile) 
		throws SharedCoreException {
		FileInputStream input;
		CSVReader reader;
		List<String[]> calLines;
		
		try {
			input = new FileInputStream (calFile.getAbsolutePath());
		} catch (FileNotFoundException fnfEx) {	
			throw new SharedCoreException(LogMessage.M6677, fnfEx);
		}
		
		reader = new SimpleReader ();
		//set up the escape character
		reader.setEscapeCharacter('|');	
		try {
			calLines = reader.parse(input);
			input.close();
		} catch (IOException ioEx) {
			try {
				input.close();
			} catch (IOException closeEx) {
				// the parse error is the one reported
			}
			throw new SharedCoreException (LogMessage.M6678, ioEx);
		}
		
		// An empty file is rejected here, so later get(0) calls always find a line.
		if (calLines.size () == 0) {
			throw new SharedCoreException(LogMessage.M6679);
		}
		return calLines;
	}	
	
	/**
	 * Retrieves the serial number of the ISUS sensor from the calibration
	 * file headers.
	 * 
	 * @return - the serial number of the ISUS sensor, empty if the first line is not a header
	 */
	private String extractSerialNum (List<String[]> calLines)
		throws Exception {
		//the serial number is the second token of the first header line;
		//parsing it as an integer validates it and strips leading zeros.
		String serialNum = "";
		// If the first line is not a header line the result stays empty. Example: "ISUS 0123
		// extinction coefficients..." gives "123".
		String[] line = calLines.get(0);//read the first line
		StringTokenizer tokenizer;
		if (line[0].equals(Calibration.HEADER_TAG)) {
			tokenizer = new StringTokenizer (line[1]);
			tokenizer.nextToken ();
			serialNum = tokenizer.nextToken ();
			Integer validInt = new Integer (serialNum);
			serialNum = validInt.toString();
		}
		return serialNum;
	}
	
	/**
	 * Retrieve the creation time string from the header section.
	 * 
	 * @return - the file creation time
	 */
	protected static String extractCreationTime (List<String[]> calLines) {
		EventLog.instance().trace("Entering extractCreationTime",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		String[] line;
		int index = 0;
		String creationTime = "";
			  
		// Only the leading run of H lines is scanned. If every line is a header without the tag,
		// get runs past the end and throws IndexOutOfBoundsException. Example: "File creation time
		// 12-Feb-2009 20:08:57" yields "12-Feb-2009 20:08:57"; a missing tag gives "".
		for (line = calLines.get(index); line[0].equals(Calibration.HEADER_TAG); line = calLines.get(index)) {
			if (line[1].startsWith(Calibration.CREATE_TIME_TAG)) {
				creationTime = line[1].substring(Calibration.CREATE_TIME_TAG.length());
				break;
			}
			index++;
		}
		return creationTime;
	}
	
	
	/**
	 * Retrieves a map of the chemical species from the header of the
	 * calibration file.  Generates an exception if the file is not a
	 * version-3 calibration file. 
	 * 
	 * @param calLines - the list of cal file lines
	 * @return - the chemical species
	 * @throws SharedCoreException - calibration file is not correct version 
	 */
	public SortedMap<String, String> getChemicalSpecies (List<String[]> calLines) 
		throws SharedCoreException  {
		EventLog.instance().trace("Entering method getChemicalSpecies",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		// A file without "File format version 3" in its leading headers is rejected before any
		// species are read.
		if (!checkVersion (calLines, Calibration.CAL_VER_3)) {
				/*The version of the calibration file is not supported.
				 * The following versions are supported: 3.*/
				throw new SharedCoreException(LogMessage.M6674);
		} else {
			return extractChemicalSpecies (calLines);
		}	
	}
	
	
	/**
	 * Returns a map of the chemical species found in the
	 * calibration file.  Returns an empty set if the
	 * chemical species could not be determined.
	 * 
	 * @param calLines - the cal file lines
	 * 
	 * @return - chemical species found
	 */
	protected SortedMap<Integer, String> extractChemicalSpeciesList (List<String[]> calLines) {
		EventLog.instance().trace("Entering extractChemicalSpecies",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		String[] line;
		SortedMap<Integer, String> chemicalSpecies = new TreeMap<Integer, String>();
		boolean isFirstWL = true;

            for (int i = 0; i < calLines.size(); i++) {
                line = calLines.get(i);

                // The first "H,Wavelength" line opens the species dictionary; only the second is
                // the column header row. Example: "H,Wavelength,NO3,SWA" gives 1 to NO3 and 2 to
                // SWA. With fewer than two such lines the map is empty.
                if (line[0].equals(Calibration.HEADER_TAG) && line[1].equals(Calibration.WAVELENGTH_TAG)) {
                    if (!isFirstWL) {
                		//found the column header line:
						for (int j = 2; j < line.length; j++) {
							chemicalSpecies.put(j - 1, line[j]); //key is the column number indexed from 1, value is the string
						}
						break;
					} else {
                        isFirstWL = false;
                    }
                }
            }
		
		return chemicalSpecies;
	}	

	/**
	 * Returns a map of the chemical species found in the
	 * calibration file.  Returns an empty set if the
	 * chemical species could not be determined.
	 * 
	 * @param calLines - the cal file lines
	 * 
	 * @return - chemical species found
	 */
	protected SortedMap<String, String> extractChemicalSpecies (List<String[]> calLines) {
		EventLog.instance().trace("Entering extractChemicalSpecies",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		String[] line;
		SortedMap<String, String> chemicalSpecies = new TreeMap<String, String>();
		int i = 0;
		
		while (i < calLines.size()) {
			line = calLines.get(i);
			if (line[0].equals (Calibration.HEADER_TAG)) {
				if (line[1].equals (Calibration.WAVELENGTH_TAG)) {
					//only care about the species dictionary following the column header 
					//                                          (so, skip the wavelength column
					for (line = calLines.get(++i); !line[1].startsWith(Calibration.REFERENCE_TAG); line = calLines.get(++i)) {
						// Every line after the first Wavelength header, up to the one whose column
						// 1 starts with "Reference", adds a species. Their tag column is not
						// checked. A repeated name keeps its last units. Without a Reference line,
						// get runs past the end and throws.
						chemicalSpecies.put(line[1], line[2]); //species and then units.
					}
					break; //success;
				}
			}
			i++;
		}
		return chemicalSpecies;
	}
	
	/**
	 * Generic check on file version to determine if file 
	 * is compatible with the current software version.
	 * 
	 * @param calLines
	 * @return - true if the version matches, false if not
	 */
	private static boolean checkVersion (List<String[]> calLines, int version) {
		boolean isVersion = false;
		String versionText = Calibration.FORMAT_VER_TAG + version;
			
		// Only the leading header block is searched, and column 1 must equal "File format version
		// 3" exactly, so "3.1" fails.
		for (String[] line : calLines) {
			if (!line[0].equals(Calibration.HEADER_TAG)) {
				break;
			}
			if (line[1].equals (versionText)) {
				isVersion = true;	
				break;
			}
		}
		return isVersion;
	}
	
	/**
	 * Performs top-level validation of the calibration file. Confirms that
	 * the header, serial number and creation time are valid, that there are
	 * two to four species listed, and that the reference spectrum is of the
	 * correct size.
	 * 
	 * @param spectrumSize - number of elements in the spectrum for this
	 *            sensor type
	 * 
	 * @throws SharedCoreException - validation failed
	 */
	public void validateCalibrationFile(int spectrumSize)
	throws SharedCoreException {
		// Checks run in this order and the first failure throws: header, serial number, creation
		// time, species count, spectrum size.
		String header = calBean.getCalFileHeader();
		
		//validate the header exists at all
		if (header.length () == 0) {
			//log and throw
			throw new SharedCoreException(LogMessage.M6694);
		}
			
		//validate the serial number is valid
		String serialNumStr = null;
		try {
			serialNumStr = calBean.getSerialNumber();
		} catch (Exception ex) {
			throw new SharedCoreException(LogMessage.M6681, ex);
		}
		
		try {
			// An empty or non-integer serial number fails here with M6695.
			Integer.parseInt(serialNumStr);
		} catch (NumberFormatException ex) {
			String[] params = new String[] {serialNumStr};
			throw new SharedCoreException(LogMessage.M6695, params, ex);
		}
		
		//validate the creation timestamp
		String creationTimeStr = calBean.getCreationTime(); 
		if(creationTimeStr.length() == 0){
			//log and throw
			throw new SharedCoreException(LogMessage.M6649);
		}
		try {
			// DateFormat.parse(String) need not use the whole text, so characters after a valid
			// date are not rejected.
			dateFormat.parse(creationTimeStr);
		} catch (ParseException ex) {
			String[] params = new String[] {creationTimeStr};
			throw new SharedCoreException(LogMessage.M6697, params, ex);
		}

		//validate 2-4 reference extinction coefficient species
		SortedMap<String, String> chemSpecies = calBean.getSpeciesMap();
		int numSpecies = chemSpecies.size();
		
		// Zero species gets its own message; one, or five or more, reports the count.
		if ((numSpecies < 2) || (numSpecies > 4)) {
			if(numSpecies == 0) {
				throw new SharedCoreException(LogMessage.M6696);
			}
			
			Integer[] params = new Integer[] { 
					new Integer (numSpecies)
			};
			throw new SharedCoreException(LogMessage.M6648,
				params, null);
		}
		
		//at this point, we have two to four species, so validate the spectrum
		validateSpectrum(spectrumSize);
	}
	
	/**
	 * Validates the reference spectrum for the calibration file.
	 * If the reference spectrum does not have exactly the given
	 * number of entries, an exception is thrown.
	 * 
	 * @throws SharedCoreException
	 */
	private void validateSpectrum(int validSize)
	throws SharedCoreException {
		Set<Double> calibWavelengths;
		// Distinct wavelengths are counted, so a wavelength repeated in the file counts once.
		calibWavelengths = calBean.getBaseReferenceSpectrum().keySet();
		int actualSize = calibWavelengths.size();
		
		if (actualSize != validSize) {
			Integer[] params = new Integer[] { 
					new Integer (actualSize) 
			};
			throw new SharedCoreException(LogMessage.M6647,
											params);
		}
	}
	
	/**
	 * Retrieves the calibration temperature from the header section.
	 * Returns zero if the calibration header cannot be read.
	 * 
	 * @return - the calibration temperature or zero if unreadable
	 */
	protected static Double extractCalTemp (List<String[]> calLines) {
		EventLog.instance().trace("Entering extractCalTemp",ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		String[] line;
		Double calTemp;
		int index = 0;
		String temperature = "";

		// This uses the same leading-header scan as extractCreationTime, with the same end-of-list
		// rule. Example: "T_CAL_SWA 20.5" gives 20.5 and a missing tag gives 0.0. Non-numeric text
		// throws NumberFormatException.
		for (line = calLines.get(index); line[0].equals(Calibration.HEADER_TAG); line = calLines.get(index)) {
			if (line[1].startsWith (Calibration.CAL_TEMP_TAG)) {	
				temperature = line[1].substring(Calibration.CAL_TEMP_TAG.length());
				break;
			}
			index++;
		}
		if (temperature.equals (""))
			calTemp = 0.0d;
		else
			calTemp = new Double (temperature);
		
		return calTemp;
	}	
}

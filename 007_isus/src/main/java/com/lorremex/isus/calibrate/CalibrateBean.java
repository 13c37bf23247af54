package com.lorremex.isus.calibrate;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.skife.csv.CSVWriter;
import org.skife.csv.SimpleWriter;

/**
 * ND/Cal File bean.
 * <p />
 * A bean containing ND/Cal file basic data and file version commonalities.
 */
public class CalibrateBean {
	
	private File calFile;
	
	private List<String[]> calLines;
	
	private String serialNumber;
	
	private String instrumentType;
	
	private String creationTime;
	
	private int calFileVersion;
	
	private SortedMap<String, String> speciesMap;
	
	private SortedMap<Integer, String> columnHeaders;
	
	/**
	 * Keys are species names, plus "Reference" for the reference spectrum. Each inner TreeMap is
	 * ordered by ascending wavelength.
	 */
	private Map<String, SortedMap<Double, Double>> calFileMap;
	
	/**
	 * Defaults to 0.0 rather than null, so getCalTemp returns 0.0 until setCalTemp is called.
	 */
	private Double calTemp=0.0;
	
	/**
	 * The file and line list are kept as given. calFileMap starts empty, so every species and
	 * reference getter returns null until a value is set.
	 */
	public CalibrateBean(File calFile, List<String[]> calLines) {
		this.calFile = calFile;
		this.calLines = calLines;
		calFileMap = new HashMap<String, SortedMap<Double, Double>>();
	}

	public String getCalFilePath() {
		return calFile.getAbsolutePath();
	}
	
	public String getCalFileName() {
		return calFile.getName();
	}

	/**
	 * The Base cal lines per given CSV import.
	 * <p />
	 * The base cal file lines as imported from a given CSV export file (e.g. ND/Cal file).
	 * 
	 * @return List Returns the base list of parsed cal file lines of the imported CSV file.
	 */
	public List<String[]> getBaseCalLines() {
		return calLines;
	}
	
	/**
	 * A mutable cal file cache for species data values.
	 * <p />
	 * A cached mapping of cal file species data values based upon the species title. 
	 * 
	 * @param speciesName the name of the cal file species data section header.
	 * @return SortedMap Returns the (cached) species data values map if assigned, otherwise null.
	 */
	public SortedMap<Double, Double> getSpeciesValueMap(String speciesName) {
		return calFileMap.get(speciesName);
	}
	
	/**
	 * Registration of the unaltered CSV cal file lines.
	 * <p />
	 * Sets the bean's base cal file lines to the given lines. The base cal file lines
	 * as imported from a given CSV export file (e.g. ND/Cal file).
	 * 
	 * @param baseCalLines the complete base lines of the currently imported cal file.
	 * 
	 * @return Returns void.
	 */
	public void setBaseReferenceSpectrum(List<String[]> baseCalLines) {
		// This replaces the lines that getBaseCalLines and getCalFileHeader read, not the
		// "Reference" entry of calFileMap.
		this.calLines = baseCalLines;
	}
	
	/**
	 * A mutable cal file cache for reference spectrum data values.
	 * <p />
	 * A cached mapping of cal file data values in the reference spectrum section,
	 * if the reference spectrum header was identified.
	 * 
	 * @return SortedMap Returns the (cached) reference spectrum data values map if assigned, otherwise null.
	 */
	public SortedMap<Double, Double> getBaseReferenceSpectrum() {
		return calFileMap.get("Reference");
	}

	/**
	 * Sets the mutable cal file cache for reference spectrum data values.
	 * <p />
	 * A cached mapping of cal file data values in the reference spectrum section,
	 * if the reference spectrum header was identified.
	 * 
	 * @param referenceSpectrum the (cached or enacted) reference spectrum data values map.
	 * 
	 * @return Returns void.
	 */
	public void setReferenceSpectrum(SortedMap<Double, Double> referenceSpectrum) {
		// The reference spectrum shares calFileMap with the species. A species named "Reference"
		// and this spectrum are the same entry, and whichever is written last wins.
		calFileMap.put("Reference", referenceSpectrum);
	}
	
	/**
	 * Acquisition of the CSV cal file header lines.
	 * <p />
	 * Retrieves the cal file header lines (leading lines marked "H") as read
	 * from the imported CSV (e.g. ND/Cal file).
	 * 
	 * @return String Returns all header lines of the parsed cal file's header section,
	 * or an empty string if there was no header.
	 */
	public String getCalFileHeader() {
		StringWriter output = new StringWriter();
		CSVWriter writer = new SimpleWriter(output);
		for (String[] line : calLines) {
			// The header is only the leading run of "H" lines. Reading stops at the first other
			// line, so later "H" lines are left out. An empty line list gives "". Every line needs
			// at least one field for line[0].
			if (!line[0].equals("H")) {
				break;
			} else {
				try {
					writer.append(line);
				} catch (IOException ioEx) {}
			}
		}
		return output.toString();
	}
	
	/**
	 * Acquisition of the cal file format version.
	 * 
	 * @return int Returns the cal file's version.
	 */
	public int getCalFileVersion() {
		return calFileVersion;
	}
	
	/**
	 * Assignment of the cal file's version code as identified while parsing/importing.
	 * 
	 * @return Returns void.
	 */
	public void setCalFileVersion(int calFileVersion) {
		this.calFileVersion = calFileVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getInstrumentType() {
		return instrumentType;
	}

	public void setInstrumentType(String instrumentType) {
		this.instrumentType = instrumentType;
	}
	
	public SortedMap<Integer, String> getColumnHeaders() {
		return columnHeaders;
	}

	public void setColumnHeaders(SortedMap<Integer, String> columnHeaders) {
		this.columnHeaders = columnHeaders;
	}
	
	/**
	 * Acquisition of the cal file's species definition cache.
	 * 
	 * @return SortedMap<String, String> Returns all species mappings of the parsed cal file header section,
	 * if there was any defined, otherwise null.
	 */
	public SortedMap<String, String> getSpeciesMap() {
		return speciesMap;
	}

	/**
	 * Assignment of the cal file's species definition cache.
	 * <p />
	 * Sets the cached cal file species definition cache. 
	 * 
	 * @return Returns void.
	 */
	public void setSpeciesMap(SortedMap<String, String> speciesMap) {
		this.speciesMap = speciesMap;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public Double getCalTemp() {
		return calTemp;
	}

	public void setCalTemp(Double calTemp) {
		this.calTemp = calTemp;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	
	public void setSpeciesValue(String speciesName, Double wlen, Double value) {
		// get the speciesMap
		SortedMap<Double, Double> localSpeciesMap = calFileMap.get(speciesName);
		// The first value for a species creates its map. A later value at the same wavelength
		// replaces the earlier one.
		if( localSpeciesMap == null) {
			// create one
			localSpeciesMap = new TreeMap<Double, Double>();
			calFileMap.put(speciesName, localSpeciesMap);
		}
		localSpeciesMap.put(wlen, value);
	}
	
	/**
	 * Cal file report data fields for reference spectrum/report.
	 * <p />
	 * Provides the reference spectrum section titles data fields 
	 * as per the current calibration file. The data fields are 
	 * effectively the spectra's wavelength values.
	 * 
	 * @return TreeMap<Integer, String> Returns the header fields of the
	 * reference spectrum section, if defined.
	 */
	public TreeMap<Integer, String> getReferenceSpectrumReportFields() {
		// Requires a reference spectrum to have been set, because getBaseReferenceSpectrum returns
		// null otherwise.
		TreeMap<Integer, String> fieldMap = new TreeMap<Integer, String>();
		int index = 1;
		SortedMap<Double, Double> spectrumMap = getBaseReferenceSpectrum();
		// Indices start at 1 and follow ascending wavelength, so index n lines up with index n of
		// getReferenceSpectrumReportValues. For example, keys 210.0 and 212.5 give {1="210.0",
		// 2="212.5"}.
		for (Double waveLength : spectrumMap.keySet()) {
			fieldMap.put(index++, Double.toString(waveLength.doubleValue()));
		}
		return fieldMap;
	}
	
	/**
	 * The Cal file report data values for reference spectrum/report.
	 * <p />
	 * Provides the reference spectrum section data values as per the
	 * current calibration file. The data values are effectively the 
	 * spectral count/levels to be associated with the
	 * {@link #getReferenceSpectrumReportFields()} data fields (e.g. equal in element size).
	 * 
	 * @return TreeMap<Integer, String> Returns the data values as per the title
	 * and reference spectrum section of the corresponding cal file. The map will be empty
	 * if no values are available.
	 */
	public TreeMap<Integer, String> getReferenceSpectrumReportValues() {
		TreeMap<Integer, String> valueMap = new TreeMap<Integer, String>();
		int index = 1;
		SortedMap<Double, Double> spectrumMap = getBaseReferenceSpectrum();
		// Values are taken in the same ascending wavelength order as the report fields.
		for (Double counts : spectrumMap.values()) {
			// The count is rounded half up, then cast to int. For example, 1234.5 gives "1235" and
			// 1234.4 gives "1234".
			valueMap.put(index++, Integer.toString((int)Math.round(counts)));
		}
		return valueMap;
	}
	
	/**
	 * Determines whether or not the ND/Cal file contains ANY species value data.
	 * <p />
	 * Any species value data, for a given species, will be considered valid if not 
	 * null or 0.
	 * 
	 * @param speciesName the name of the species section header.
	 * 
	 * @return boolean Returns true if the given species map holds at least one
	 * non-null, non-zero value, otherwise false.
	 * 
	 * @see #setSpeciesValue(String, Double, Double)
	 */
	public boolean containsData(String speciesName) {
		SortedMap<Double, Double> localSpeciesMap = calFileMap.get(speciesName);
		if( localSpeciesMap != null ) {
			for(Double value: localSpeciesMap.values()) {
				// Zero counts as no data, so a map holding only zeros or nulls gives false. An
				// unknown species also gives false.
				if( value != null && value.doubleValue() !=0)
				return true;
			}
		}
		return false;
	}
	
}

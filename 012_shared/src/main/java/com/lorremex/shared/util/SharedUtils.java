package com.lorremex.shared.util;

import com.lorremex.dacnet.consumer.SensorErrorType;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.shared.settings.TransferMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 *  A convenience class with several useful utility methods. 
 *  
 */
public class SharedUtils {

	/** Pad byte used in the XModem protocol */
	private final static byte XMODEM_PAD_BYTE = (byte)0x1A;
			
	/**
	 * Constructor.
	 */
	protected SharedUtils() {}
	
	/**
	 * This method will retrieve the frame definition associated with 
	 * the specified instrument and transfer mode combination. It assumes
	 * that there will always be an associated frame. If this turns out 
	 * not to be the case, then the transfer mode can be checked before
	 * passing, or the code in this method modified to handle those cases.
	 *
	 * @param instrument   used to retrieve frame definition
	 * @param transferMode transfer mode used to get frame definition
	 * @param ascFramePrefix full ASCII default frame prefix
	 * @param binFramePrefix full binary default frame prefix
	 * @param conFramePrefix concentration default frame prefix
	 * @return frame associated with transfermode
	 * @throws SharedCoreException
	 */
	public static TelemetryFrameDefn getFrameDefinition(Instrument instrument, 
								                        TransferMode transferMode,
								                        String ascFramePrefix, 
								                        String binFramePrefix,
								                        String conFramePrefix) 
	throws SharedCoreException {
		
		// frameDefn stays null when the mode is handled but no frame identifier starts with that
		// mode's prefix; callers get null, not an exception, in that case.
		TelemetryFrameDefn frameDefn = null;		
		Collection<TelemetryFrameDefn>frameDefnList = instrument.getFrameDefns();
		
		switch (transferMode) {
		    case FULL_ASCII:
		    	frameDefn = getFrameDefinition(frameDefnList, ascFramePrefix);
		    	break;
		    case FULL_BINARY: 
		    	frameDefn = getFrameDefinition(frameDefnList, binFramePrefix);
		    	break;
		    case CONCENTRATION: 
		    	frameDefn = getFrameDefinition(frameDefnList, conFramePrefix);
		    	break;
		    // This overload takes no reduced binary prefix, so REDUCED_BINARY and any other
		    // unlisted mode end here with a SharedCoreException.
		    default:
		        Object[] msgParams = {transferMode.toString()};
		        throw new SharedCoreException(LogMessage.M6628, msgParams);
		}
		return frameDefn;
	}
	
	/**
	 * This method will retrieve the frame definition associated with 
	 * the specified instrument and transfer mode combination. It assumes
	 * that there will always be an associated frame. If this turns out 
	 * not to be the case, then the transfer mode can be checked before
	 * passing, or the code in this method modified to handle those cases.
	 *
	 * @param instrument   used to retrieve frame definition
	 * @param transferMode transfer mode used to get frame definition
	 * @param ascFramePrefix full ASCII default frame prefix
	 * @param binFramePrefix full binary default frame prefix	
	 * @param redFramePrefix reduced binary default frame prefix	
	 * @param conFramePrefix concentration default frame prefix
	 * @return frame associated with transfermode
	 * @throws SharedCoreException
	 */
	protected static TelemetryFrameDefn getFrameDefinition(Instrument instrument, 
								                           TransferMode transferMode,
								                           String ascFramePrefix,
								                           String binFramePrefix,
								                           String redFramePrefix,
								                           String conFramePrefix) 
						     throws SharedCoreException {
		
		// Same lookup as the five-argument version, plus a mapping for REDUCED_BINARY.
		TelemetryFrameDefn frameDefn = null;		
		Collection<TelemetryFrameDefn>frameDefnList = instrument.getFrameDefns();
		
		switch (transferMode) {
    		case FULL_ASCII:
    		    frameDefn = getFrameDefinition(frameDefnList, ascFramePrefix);
    		    break;
    		case FULL_BINARY: 
    		    frameDefn = getFrameDefinition(frameDefnList, binFramePrefix);
    			break;
    		case CONCENTRATION: 
    		    frameDefn = getFrameDefinition(frameDefnList, conFramePrefix);
    			break;
    		// Only this overload maps REDUCED_BINARY; the public version throws for it.
    		case REDUCED_BINARY: 
    		    frameDefn = getFrameDefinition(frameDefnList, redFramePrefix);
    			break;
    		default:
    		    Object[] msgParams = {transferMode.toString()};
    		    throw new SharedCoreException(LogMessage.M6628, msgParams);
		}
	    return frameDefn;
	}
	
	/**
	 * Get the first frame defn  that has an identifier that starts with the
	 * given frame prefix.
	 * 
	 * @param frameDefnList - list of frame definitions
	 * @param frameIdPrefix - frame identifier prefix
	 * @return frame defn with identifier starting with frameIdPrefix, or null
	 * if there is none
	 * @throws SharedCoreException
	 */
	private static TelemetryFrameDefn getFrameDefinition(
								      Collection<TelemetryFrameDefn> frameDefnList, 
								      String frameIdPrefix) 
	throws SharedCoreException {
        
	    String identifier;
	    
        // The first match in the collection's iteration order wins, so if several identifiers
        // share the prefix, that order decides which frame is returned.
        for (TelemetryFrameDefn frameDefn: frameDefnList) {
        	identifier = frameDefn.getIdentifier();
        	// first check if the current frame defn starts with the frameIdPrefix
            // this should be unique if the prefix has been specified correctly
            // (enough characters are specified)
        	if (identifier.startsWith(frameIdPrefix)) {
        	    return frameDefn;
        	}
        }
        // Also reached for an empty collection.
        return null;
	}
	
	/**
	 * This method will check that an parameters are within the acceptable
	 * range of values.
	 *
	 * @param field - The name of the field being tested
	 * @param val - The value to be checked
	 * @param min - minimum acceptable value
	 * @param max - maximum acceptable value
	 */
	public static void checkRange(String field, double val, double min, double max)
			throws InvalidParamException {
	    // do the check
		if (val < min || val > max) {
	        // Both bounds are inclusive: checkRange("gain", 10.0, 0.0, 10.0) does not throw.
	        throw (new InvalidParamException(field + 
	        		   Messages.getString("SharedUtils.1")
	                                    + min + "<" + field + "<" + max));
		}
	}
	
	/**
	 * This method will check that an integer parameter is within the acceptable
	 * range of values.
	 *
	 * @param field - The name of the field being tested
	 * @param val - The value to be checked
	 * @param min - minimum acceptable value
	 * @param max - maximum acceptable value
	 */
	public static void checkRange(String field, int val, int min, int max)
			throws InvalidParamException {
		//do the check
		if (val < min || val > max) {
		    // Inclusive bounds, as in the double version: val equal to min or max passes.
		    throw (new InvalidParamException(field + 
		    	           Messages.getString("SharedUtils.1") 
		    	                             + min + "<" + field + "<" + max));
		}
	}
	
	/**
	 * Validates the given InstrumentPackage file.
	 * @param pkgFile
	 * @throws SharedCoreException with a LogMessage matching the
	 * type of validation error thrown here.
	 */
	public static void validateInstrumentPkgFile(File pkgFile) 
	throws SharedCoreException {
	
	    // use the instrument package config bean to do the validation
		InstrumentPkgConfig pkgConfig = 
			InstrumentPkgConfig.getInstance();		
		// Any validation failure arrives as SharedCoreException from the config bean; this method
		// adds no checks of its own.
		pkgConfig.validatePackageFile(pkgFile);
		
	}
	
	/**
	 * Validates the serial numbers in the InstrumentPackage file and of the
	 * connected instrument.
	 * @param instrPkg 
	 * @param instrSN
	 * @throws SharedCoreException with a LogMessage matching the
	 * type of validation error thrown here. 
	 */
	public static void validateSerialNumbers(InstrumentPackage instrPkg, 
			Integer instrSN) 
	throws SharedCoreException {

		// get the identifier for the instrument
		Instrument instrument = instrPkg.getInstrument(
				instrPkg.getIdentifier());
		Integer instPkgFileSN;

		// check if instrument definition exists
		if (instrument == null) {
			// The package must define an instrument under its own identifier.
			throw new SharedCoreException(
				LogMessage.M6668);
		}

		// try to get the serial number from the instrument definition
		try {
			// Integer.valueOf accepts leading zeros, so "0042" matches a connected serial of 42;
			// text with spaces or letters is reported as its own message, with the cause kept.
			instPkgFileSN = Integer.valueOf(instrument.getSerialNumber()); 
		} catch (NumberFormatException nfEx) {
			throw new SharedCoreException(
					LogMessage.M6680,
					nfEx);
		}

		// Compared as int values rather than Integer references, so equal serials match at any
		// size; a null instrSN throws NullPointerException on unboxing.
		if (instPkgFileSN.intValue() != instrSN.intValue()) {
			// Message parameters are the package-file serial first, then the connected
			// instrument's serial.
			Object[] msgParams = new Object[2];
			msgParams[0] = instPkgFileSN;
			msgParams[1] = instrSN;
			throw new SharedCoreException(
					LogMessage.M6659, 
					msgParams);
		}
	}
	
	/**
	 * This method copies all the bytes from the InputStream to
	 * the OutputStream. This method also closes the OutputStream
	 * after all bytes have been copied.
	 * @param in
	 * @param out
	 * @throws IOException on any problems reading from/writing to the streams
	 */
	private static void copyInputStream(InputStream in, 
								 OutputStream out) 
    throws IOException {
		
		byte[] buffer = new byte[1024];
		int len;
		
		// On a ZipInputStream, read returns -1 at the end of the current entry, not the whole
		// archive, so one call copies exactly one entry.
		while((len = in.read(buffer)) > 0) {
		  out.write(buffer, 0, len);
		}
		// always close the OutputStream when done
		out.close();
	}
	
	/**
	 * Throws if the given file does not lie inside the given directory.
	 * @param file
	 * @param dir
	 * @param in - stream that is closed before throwing
	 * @throws IOException if the file is outside the directory
	 */
	private static void checkInsideDir(File file, File dir, InputStream in) 
	throws IOException {
		// Canonical paths resolve ".." and symbolic links, so an entry named "../x" lands outside
		// dstDir and is rejected; Path.startsWith compares whole name elements, so "/out2" does
		// not count as inside "/out".
		if (!file.getCanonicalFile().toPath().startsWith(
				dir.getCanonicalFile().toPath())) {
			// The zip stream is closed here before throwing; the caller closing it again is
			// harmless.
			in.close();
			throw new IOException("Zip entry outside target directory: " 
					+ file.getPath());
		}
	}
	
	/**
	 * This method unzips the given source file to the specified
	 * directory. If the directory does not exist, it will be 
	 * created.
	 * @param srcFile
	 * @param dstDir
	 * @return the files that were unzipped
	 * @throws IOException 
	 */
	public static ArrayList<File> unzipFile(File srcFile, File dstDir) 
	throws IOException {
		
		ArrayList<File> fileList = new ArrayList<File>();
	    ZipInputStream in = new ZipInputStream(new FileInputStream(srcFile));
	    try {

	    // If the directory does not exist, create now
	    if (!dstDir.exists()) {
	    	dstDir.mkdirs();
	    }

	    // Need the final path to create files
		String dstDirPath = dstDir.getAbsolutePath();
	    ZipEntry zipEntry = in.getNextEntry();
		
	    // Walk through the entries to create all the files
	    while( zipEntry != null ) {		    	
	    
	    	// create subdirectories if the file being unzipped requires
	    	// them
	    	if (zipEntry.isDirectory()) {
	    		// Directory entries only create folders and are not added to the returned list.
	    		File dirFile = new File(dstDirPath + File.separator +
	    				zipEntry.getName());
	    		checkInsideDir(dirFile, dstDir, in);
	    		if (!dirFile.exists()) {
	    			dirFile.mkdirs();
	    		}
	    	} else {
			    // File object for current file
	    		File unzipFile = new File(dstDirPath + File.separator +
	    				                  zipEntry.getName());
	    		// Checked before the output stream is opened, so no file is created outside
	    		// dstDir.
	    		checkInsideDir(unzipFile, dstDir, in);
	    		// ouput stream for the file
	    		FileOutputStream outputStream = 
			    	new FileOutputStream(unzipFile.getAbsolutePath());
	    		
		        // Open streams and copy content of entry into output stream
		        try {
		        copyInputStream(in, 
		        		        new BufferedOutputStream(outputStream));
		        } finally {
		        	outputStream.close();
		        }
		        // The returned list holds regular files only, in archive order.
		        fileList.add(unzipFile);
	    	}
	        // getNextEntry also closes the current entry, skipping any bytes not yet read.
	        zipEntry = in.getNextEntry();
	    }
	    
	    } finally {
	    	// close the stream
	    	in.close();
	    }
	    return fileList;
	}
	
	/**
	 * This method zips the specified file and saves it as the
	 * specified zip file.
	 * @param srcFile
	 * @param zipFile
	 * @param setPath - if true, the path will be included in the zip entry
	 * @throws IOException 
	 */
	public static void zipFile(File srcFile, File zipFile, boolean setPath) 
	throws IOException {
		
		// Create stream to write to output zip file
		ZipOutputStream output = new ZipOutputStream(
		    		                new FileOutputStream(zipFile));
		FileInputStream input = null;
		try {
		// Create a zip entry to hold the source file
		ZipEntry zipEntry;
		if (setPath) {
			// getPath keeps the path exactly as srcFile was built, relative or absolute, and that
			// becomes the entry name.
			zipEntry = new ZipEntry(srcFile.getPath());
		} else {
			// Name only, so the file extracts at the root of the archive.
			zipEntry = new ZipEntry(srcFile.getName());
		}
        output.putNextEntry(zipEntry);
        // copy the output file to the zip file entry
		input = new FileInputStream(srcFile);
		// copyInputStream closes the ZipOutputStream, which finishes the archive; no further
		// entries can be added after this call.
		copyInputStream(input, output);
		} finally {
			if (input != null) {
				input.close();
			}
			output.close();
		}
	}

	
	/**
	 * This method copies a file to specified output file.
	 * @param srcFile
	 * @param dstFile
	 * @throws IOException 
	 */
	public static void copyFile(File srcFile, File dstFile) 
	throws IOException {
		
		FileChannel sourceChannel =  new FileInputStream(srcFile).getChannel();
		try {
			// FileOutputStream truncates an existing dstFile before the copy starts.
			FileChannel destinChannel = new FileOutputStream(dstFile).getChannel();
			try {
				sourceChannel.transferTo(0, sourceChannel.size(),destinChannel);
			} finally {
				destinChannel.close();
			}
		} finally {
			sourceChannel.close();
		}
	}
	
	/**
	 * This method will return the next available name for a file that 
	 * already exists.
	 * 
	 * @param outputDir
	 * @param fileName
	 * @return new File that is guaranteed not to exist.
	 */
	public static File getNextFile(File outputDir, String fileName) {
		
		// Only the last dot counts: "data.tar.gz" splits into "data.tar" and ".gz".
		int extIndex = fileName.lastIndexOf(".");
		// names without an extension get the counter at the end
		if (extIndex < 0) {
			// Example: "log" becomes "log(2)", then "log(3)".
			extIndex = fileName.length();
		}
		String fnameBase = fileName.substring(0, extIndex);
		String fnameExt = fileName.substring(extIndex);
		File nextFile = new File(outputDir, fileName);
		// Numbering starts at 2, so "a.txt" is followed by "a(2).txt", "a(3).txt".
		int counter = 2;
		
		while (nextFile.exists()) {
		    fileName = fnameBase + "(" + counter + ")" + fnameExt;
		    nextFile = new File(outputDir, fileName);
		    counter++;
		}
        return nextFile;
    }
	
	/**
	 * This method subtracts the values of the small map from the values
	 * of the big map, wavelength by wavelength.
	 * @param bigMap
	 * @param smallMap
	 * @return map of wavelength to the difference of the two values
	 */
	public static SortedMap <Double, Double>subtractMap(SortedMap <Double, Double>bigMap, 
										                SortedMap <Double, Double>smallMap) {
		Double bigValue;
		Double smallValue;
		final String source="SharedLib";
		TreeMap<Double, Double> difference = new TreeMap<Double, Double>();
		// Only bigMap's wavelengths are visited; keys present only in smallMap do not appear in
		// the result.
		for (Double wavelength: bigMap.keySet()) {
			bigValue=bigMap.get(wavelength);
			// Keys must match exactly as Double values: 412.0 and 412.0000001 are different
			// wavelengths.
			smallValue=smallMap.get(wavelength);
			// A missing or null value skips that wavelength with a debug log instead of failing
			// the whole map.
			if (smallValue == null || bigValue  == null) {
				  EventLog.instance().debug("failed to find light or dark data for wavelength" + 
						  wavelength, source);
				  continue;
			}
			// Example: big 10.0 and small 2.5 at 412.0 store 7.5 at 412.0.
			difference.put(wavelength, bigValue - smallValue);
		}
		return difference;
	}
	
	/**
	 * This method will return a string containing the names of any
	 * sensor that reports an error, along with the error type.
	 * @param values
	 * @return Sensors separated by commas.
	 */
	public static String getErrorSensors(SortedMap <Integer, SensorValue> values) {
		// The result always starts with "Sensors:"; with no errors it is only that prefix,
		// otherwise entries take the form "id:type," in key order, each ending with a comma.
		StringBuilder sb = new StringBuilder("Sensors:");
		String errorType;
		for ( SensorValue value :values.values()) {
			// getErrorType must be non-null for every value, since equals is called on it.
			if (!value.getErrorType().equals(
				SensorErrorType.NO_ERRORS)) {
			    errorType = value.getErrorType().toString();
	            sb.append(value.getIdentifier()).append(":").append(errorType).append(",");
			}
		}
		return sb.toString();
	}
	
	/**
	 * This method will check whether the specified data byte is
	 * an XModem pad byte.
	 * 
	 * @param data - byte to check
	 * @return true if the data byte is an XModem pad byte
	 */
	public static boolean isXModemPadByte(byte data) {
		
		return (data == XMODEM_PAD_BYTE);			
	}
	
	/**
	 * Removes the pad bytes that were appended to the end of the specified
	 * data file by the XModem protocol.
	 * 
	 * @param dataFilePath - path to the data file
	 * @throws SharedCoreException on any errors removing the XModem pad
	 */
	public static void removeXModemPadding(String dataFilePath) 
	throws SharedCoreException {
		
		RandomAccessFile raFile = null;
		long length;
		byte data;
		
		try {
			// Opened "rw" because the file is truncated in place.
			raFile = new RandomAccessFile(dataFilePath, "rw");
			length = raFile.length();
			// Walks backward until a non-pad byte; length ends at that byte's index, and
			// setLength(length+1) keeps it. Example: a 10-byte file whose last 3 bytes are pad
			// truncates to 7 bytes.
			do {
				raFile.seek(--length);
				data = raFile.readByte();
				
				// if the data byte is an XModem pad byte, keep on going
			} while (SharedUtils.isXModemPadByte(data));		
			
			// truncate the file
			raFile.setLength(length+1);
			
			// close the file
			raFile.close();
			
		} catch (Exception genEx) {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (IOException closeEx) {
					// the original failure is the one reported
				}
			}
			// An empty file, or one made only of pad bytes, seeks to a negative position; that,
			// like any I/O failure, is reported as this one message with the cause attached.
			throw new SharedCoreException(LogMessage.M6806, genEx);
		}		
		
	}
		
}

package com.lorremex.viewer;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.viewer.data.FrameDataBytesConsumer;
import com.lorremex.viewer.util.ViewerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the raw header and data bytes of every telemetry frame in the instrument package into one
 * output file. It uses a raw-bytes consumer in place of the sensor consumers of the base viewer.
 */
public class FileDataExtractor extends FileDataViewer {
	private static String USAGE = "Usage: com.lorremex.viewer.FileDataExtractor Instrument-Package-XML-File Lorremex-Raw-Data-File Output-Raw-Data-File-Prefix";

	private static final String LOG_BASE_FN = "Extractor";
	private static final double EXTRACT_RATE = 100.0;
	private ArrayList<TelemetryFrameDefn> consumerFrames;
	private FrameDataBytesConsumer frameDataConsumer;
	private FileOutputStream extractOutput;
	private String packageID;
	private long totalFrames;
	private long totalLostBytes;
	private IOException writeError;

	public FileDataExtractor(File dataFile, InstrumentPackage instrumentPkg, OutputStream consoleOutput) throws ViewerException { 
		// No progress listener is passed. This class overrides the listener methods and keeps its
		// own totals.
		super(dataFile, instrumentPkg, consoleOutput, null);
		// clear data consumer frames from defaults
		super.clearConsumerFrames();
		// save the instrument package id
		packageID = instrumentPkg.getIdentifier();
		// setup data bytes consumer for tlm frames
		frameDataConsumer = new FrameDataBytesConsumer(this);
		// Holds every telemetry frame definition of the package, so all frame types are extracted.
		consumerFrames = new ArrayList<TelemetryFrameDefn>();
		// prepare to handle all telemetry frames
		for (TelemetryFrameDefn frameDefn : instrumentPkg.getTelemetryFrameDefns())
			consumerFrames.add(frameDefn);
	}
	
	/**
	 * Header bytes are written before data bytes so each frame keeps its layout in the file.
	 * Flushing after every frame keeps the file current if the run ends early. A write failure is
	 * logged at debug level and kept, and startExtractingData throws it once extraction ends.
	 */
	private void writeRawFrameData(FileOutputStream fileOutput, byte[] headBytes, byte[] dataBytes) { try {
		fileOutput.write(headBytes);
		fileOutput.write(dataBytes);
		fileOutput.flush();
	} catch (IOException ioEx) { EventLog.instance().debug("Write Raw Frame Data Error.", 
			"SatViewLib", ioEx); if (writeError == null) writeError = ioEx; } }

	// FrameDataBytesConsumer interface method for processing raw frame data 
	public void processFrameRawData(String frameID, byte[] headBytes, byte[] dataBytes) {
		// The output stream is opened by startExtractingData, so frames delivered before that are
		// not written.
		if (extractOutput != null)
			writeRawFrameData(extractOutput, headBytes, dataBytes);
	}

	// Register the data bytes consumer to process all frame raw data encountered
	private void registerFrameDataConsumer(ArrayList<TelemetryFrameDefn> consumerFrames) {
		boolean register = true;
		frameDataConsumer.register(telemetryManager, consumerFrames, register);
	}

	// Unregister the data bytes consumer for selected frames data encountered
	private void unregisterFrameDataConsumer(ArrayList<TelemetryFrameDefn> consumerFrames) {
		boolean register = false;
		frameDataConsumer.register(telemetryManager, consumerFrames, register);
	}
	
	// acquire frame data samples from connected telem source at supplied sampling rate
	@Override
	public void acquireDataFrames(double frameRate, boolean loopRead) throws Exception {
		// Both totals restart at zero for each run.
		totalFrames = 0;
		totalLostBytes = 0;
		// Only the raw-bytes consumer is registered here. The base sensor consumers and their fit
		// setting take no part in extraction.
		Object fileEnd = setupAcquisition(frameRate, loopRead);
		// register data consumer to receive sensor values events
		registerFrameDataConsumer(consumerFrames);
		synchronized (fileEnd) {
			// start the data acquisition processing
			startAcquisition();
			// wait for the source to be depleted before stopping data acquisition
			try { fileEnd.wait(); } 
			catch (InterruptedException intEx) { Thread.currentThread().interrupt(); }
		}
		// The consumer is unregistered and the output closed in acquireStopped, not here.
		stopAcquisition();
	}

	// Extract the Lorremex raw frame data to a BaseName-PackageId.raw file
	// The base name parameter defines first part of the raw output file name
	// The total count of discarded bytes is returned
	public long startExtractingData(File dataFolder, String baseFName) throws Exception {
		// Without looping, the file source reaches its end once, and that ends the wait in
		// acquireDataFrames.
		boolean loopRead = false; // should be no loop for watching file segments
		// construct raw output file from folder, package id and extension
		String dataFName = dataFolder.getAbsolutePath() 
			+ File.separator + baseFName + "-"+packageID+".raw";
		// For example, folder /data, base name mySat and package id P1 give /data/mySat-P1.raw.
		// FileOutputStream truncates an existing file of that name.
		File outputFile = new File(dataFName);
		// setup for raw frame data output to the file
		extractOutput = new FileOutputStream(outputFile);
		// startup data acquisition that will extract bytes as written
		writeError = null;
		acquireDataFrames(EXTRACT_RATE, loopRead);
		if (writeError != null)
			throw writeError;
		// return discarded byte count
		return totalLostBytes;
	}
	
	 // listener interface method for communicating overall frame count
	@Override
	public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
		EventLog.instance().debug(
				"Frame Count: " + frameCount + " Frame Length: " + frameLength, "SatViewLib");
		// The reported count is an overall total, so it replaces the stored value rather than
		// adding to it.
		totalFrames = frameCount;
	}
	
	// listener interface method for communicating lost byte count
	@Override
	public void sourceLostByteCount(String sourceID, int byteCount) {
		EventLog.instance().debug(
				"Discarded Byte Count: " + byteCount, "SatViewLib");
		// Each report is an increment and is summed here. The base class total is not updated
		// because super is not called. The zero report sent by startAcquisition leaves the sum
		// unchanged.
		totalLostBytes += byteCount;
	}
	
	// listener interface method for stopping acquisition of tlm frames
	@Override
	public void acquireStopped(InstrumentPackage instrPkg, long duration) {
		// Draining the dispatch queue first lets queued frames reach processFrameRawData before
		// the consumer is unregistered and the stream closed.
		telemetryManager.waitForDispatchQueue();
		unregisterFrameDataConsumer(consumerFrames);
		takedown(instrPkg);
		try {
			// Closed only after unregistering, so no further frames are written to it.
			extractOutput.close();
		} catch (IOException ioEx) {/* ignore */}
		System.out.println("Extraction Total Frames: " + totalFrames +
				" Total Lost Bytes: " + totalLostBytes);
	}

	//****************************************************************************************************
	// Use java command to invoke the main method from the SatViewLib package.
	//****************************************************************************************************
	//    java -cp SatViewLib.jar com.lorremex.viewer.FileDataExtractor install_dir/config/dummy.xml install_dir/config/dummy-000n.raw mySat
	//
	// where SatViewLib.jar is the packaged file for com.lorremex.viewer
	// and com.lorremex.viewer.FileDataExtractor is the main routine for extracting the raw frame data
	// of the instrument package frames to a raw data file in the folder of the input raw data file
	// install_dir/config/dummy.xml is the instrument package xml file for this raw file
	// install_dir/config/dummy-000n.raw Lorremex raw data file
	// mySat will be the prefix of the output file, named mySat-<package id>.raw
	//****************************************************************************************************
	public static void main(String[] args) {
		InstrumentPkgConfig pkgConfig = null;
		InstrumentPackage instrumentPkg = null;
		FileDataExtractor extractor = null;
		boolean addTimeStamps = true;
		// check arguments for required package and data file paths
		if (args.length < 3) {
			System.out.println(USAGE);
			System.exit(1);
		}
		// get the path to the instrument package configuration file
		String packageFPath = args[0];
		// get the path to the telemetry data file to be extracted
		String inputRawFPath = args[1];
		// get the filename prefix to be added to extracted data file
		String outputPrefix = args[2];
		// create objects for the instrument package and data file
		File packageFile = new File(packageFPath);
		File inputRawFile = new File(inputRawFPath);
		// The output file is written to the same folder as the input raw file.
		File outputFolder = inputRawFile.getAbsoluteFile().getParentFile();
		// setup the event logging manager for reporting abends and errors
		EventLog eventLog = EventLog.instance();
		eventLog.initalize(LOG_BASE_FN, "SatView");
		// allocate the singleton instrument package manager
		try { pkgConfig = InstrumentPkgConfig.getInstance(); } 
		catch (SharedCoreException viewEx) {
			System.err.println("Failed to Create Instrument Package Config: " + viewEx);
			System.exit(1);
		}
		// read instrument package and create internal representation
		try { instrumentPkg = pkgConfig.readPackageFile(packageFile, addTimeStamps); } 
		catch (SharedCoreException viewEx) {
			System.err.println("Failed to Create Instrument Package: " + viewEx);
			System.exit(1);
		}
		// allocate a data extractor for raw data to output telemetry values
		try { extractor = new FileDataExtractor(inputRawFile, instrumentPkg, null); } 
		catch (ViewerException viewEx) {
			System.err.println("Failed to create dataExtractor: " + viewEx);
			System.exit(1);
		}
		// setup for raw data extraction to file 
		try { extractor.startExtractingData(outputFolder, outputPrefix); } 
		catch (Exception genEx) {
			System.err.println("Failed to extract raw data: " + genEx);
			System.exit(1);
		}
		// exit data extraction processing
		System.exit(0);
	}

}

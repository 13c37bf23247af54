package com.lorremex.viewer;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.viewer.listener.FrameCountListener;
import com.lorremex.viewer.util.LogMessage;
import com.lorremex.viewer.util.ViewerException;

import java.io.File;
import java.io.IOException;

/**
 * Command-line converter. The first argument is the package XML file, and each further argument is
 * a raw file converted into the working folder. The same instance serves as the progress listener
 * for every converter.
 */
public class Main implements FrameCountListener {
	private static final String LOG_BASE_FN = "SatView";

	@Override
	public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
		EventLog.instance().debug("Frame Count: " + frameCount +
			" Frame Length: " + frameLength, "SatViewLib");
	}

	@Override
	public void sourceLostByteCount(String sourceID, long byteCount) {
		// byteCount is the running total of discarded bytes since acquisition started.
		EventLog.instance().debug("Discarded Byte Count: " + byteCount, "SatViewLib");
	}

	public void acquisitionStopped() {
		EventLog.instance().error(LogMessage.M6600, "SatViewLib");
	}

	@Override
	public void acquisitionStopped(File dataFile) {
		try {
			// getCanonicalPath can throw IOException, which is logged as an error in place of the
			// stop message.
			String[] args = new String[] {dataFile.getCanonicalPath()};
			EventLog.instance().info(LogMessage.M1104, "SatViewLib", args);
		} catch (IOException ioe) {
			EventLog.instance().error(LogMessage.M1106, "SatViewLib", ioe);
		}
	}

	public static void main(String[] args) {
		boolean addTimeStamps = true;
		Main main = new Main();
		// setup the event logging manager for reporting abends and errors
		EventLog eventLog = EventLog.instance();
		eventLog.initalize(LOG_BASE_FN, LOG_BASE_FN);
		// keep converted fields data files in working path
		File dataFolder = new File("./");
		// use command line to obtain Lorremex-configXML file
		File packageFile = new File(args[0]);
		// read instrument package for supplied package configuration file
		InstrumentPackage instrumentPkg;
		try { 
			InstrumentPkgConfig pkgConfig = InstrumentPkgConfig.getInstance();
			instrumentPkg = pkgConfig.readPackageFile(packageFile, addTimeStamps);
		} catch (SharedCoreException viewEx) {
			System.out.println("Failed to Create Instrument Package: " + viewEx);
			return;
		}
		// traverse file list from command line to process sat data file
		for (int ix = 1; ix < args.length; ix++) {
			File rawFile = new File(args[ix]);
			// allocate data converter to consume frame data with instr pkg
			FileDataConverter dataConverter;
			try { dataConverter = 
				new FileDataConverter(rawFile, instrumentPkg, null, main);
			} catch (ViewerException viewEx) {
				System.out.println("Failed to Create DataViewer: " + viewEx);
				// A converter that cannot be created ends the whole run, while a failed conversion
				// below only moves on to the next file.
				return;
			}
			dataConverter.enableFittedValues(true);
			dataConverter.enableTimeStampProcessing(true);
			dataConverter.enableCheckSumVerification(true);
			dataConverter.setFieldDelimiter(",");
			// prepare output to convert fields data for all frames in a file
			dataConverter.addConvertAllFrames();
			// setup and start conversion of received frames raw data to fields data 
			try { dataConverter.convertDataFrames(dataFolder); 
			} catch (Exception genEx) {
				System.out.println("Failed to Convert Raw Data File: " + genEx);
			}
		}
	}
	
}

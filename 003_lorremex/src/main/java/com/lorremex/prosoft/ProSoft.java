/*
 * Command-line and programmatic entry point that turns raw ISUS-X data files into level-2s output
 * files. processData loads the instrument package XML and the parameters once, then runs process
 * for each data file. For each file, process creates a fresh telemetry manager, lets an
 * IsusXLevel2sProcessModule register its frame consumers, parses the raw file until the file
 * source signals its end, and has the module process and write the data. ProSoft is also the
 * ProcessListener handed to the module, and its error flag is what hadError reports.
 */
package com.lorremex.prosoft;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.tam.FrontEndListener;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.prosoft.util.ISUSProfileBuild;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProfileUtils;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class ProSoft implements FrontEndListener, ProcessListener {
	
	public static String VERSION;

	private InstrumentPackage instrumentPackage;
	private TelemetryManager telemetryManager = null;
	private FileProcessListener proSoftListener; 
	private boolean fatalError;
	
	private static final String LOG_BASE_FN = "prosoftEngineLog";
	private static EventLog globalLog = EventLog.instance();
	

    static {
        // The shared event log is initialized here only if it is not already set up.
        VERSION = new ISUSProfileBuild().getVersion();
        if (!globalLog.isInitComplete()) {
        	globalLog.initalize(LOG_BASE_FN, "ISUS-X-PRO", "./etc/dacnetLog4j.properties");
        }
     }
    

	public ProSoft() {
		this(null);
	}
	
	
	public ProSoft(FileProcessListener listener) {
		this.proSoftListener = listener;
	}
	

	/**
	 * Configuration or parameter failures are logged as fatal and rethrown before any data file is
	 * touched. The result reflects only the last file processed, because process clears the error
	 * flag each time it starts.
	 */
	public boolean processData(File configurationFile, File parametersFile, List<File> dataFiles) throws ProsoftException {
		
		try {
			instrumentPackage = readInstrumentPackageXML(configurationFile);
		} catch (ProsoftException e) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1051, ProcessingLog.ISUSX_NODE, e);
			throw e;
		} 

		Parameters parameters;
		try {
			ParametersLoader parameterLoader = new ParametersLoader(parametersFile);
			parameters = parameterLoader.getParameters();
		} catch (ProsoftException e) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1051, ProcessingLog.ISUSX_NODE, e);
			throw e;
		} 
		
		for (File dataFile : dataFiles) {
			
			 File outputFile = ProfileUtils.getOutputFileName(dataFile);
			 // An existing writable output file triggers a Swing confirmation dialog, and the file
			 // is skipped on cancel. An existing output that cannot be written is processed
			 // without asking.
			 if (outputFile.exists() && outputFile.canWrite()) {
				 int retValue = JOptionPane.showConfirmDialog(null, "Are you sure you want to overwrite \n" + outputFile.getName(), "File Exists", JOptionPane.OK_CANCEL_OPTION);
				 if (retValue == JOptionPane.OK_OPTION) {
					 process(parameters, dataFile, outputFile);
				 }
			 } else {
				 process(parameters, dataFile, outputFile);
			 }
		}
		
		return ! hadError();
	}
	
	/**
	 * Expects a directory, an XML file name, a parameters file name and one or more raw file
	 * names, each joined to the directory with "/". For example, "data cfg.xml p.properties a.raw
	 * b.raw" gives nFiles 2 and the files data/a.raw and data/b.raw. With fewer than four
	 * arguments it prints the usage and returns without calling System.exit; a ProsoftException
	 * exits with status 1.
	 */
	public static void main(String args[]) {
		int exitStatus = 0;
		if (args.length < 4) {
		    System.out.println("Error Usage: java ProSoft directory xml_file_name parameters_file_name raw_file_name(s)");
		    return;
		}
		String workingDirectory = args[0];
		String xmlFileName = args[1];
		String parametersFileName = args[2];

		File configurationFile = new File(workingDirectory + "/" + xmlFileName);
		File parametersFile = new File(workingDirectory + "/" + parametersFileName);
		List<File> dataFiles = new ArrayList<File>();
		int nFiles = args.length-3;
		for (int i=0; i<nFiles; i++) {
			dataFiles.add(new File(workingDirectory + "/" + args[i+3]));
		}
		ProSoft prosoft = new ProSoft();
        try {
			prosoft.processData(configurationFile, parametersFile, dataFiles);
		} catch (ProsoftException proEx) {
			System.out.println("An error occured during data processing.\nPlease check the log file for details.");
			exitStatus = 1;
		}
        System.exit(exitStatus);
	}
	

	private void parseFile(File dataFile ) {
		
		FileSource rawFileSource = new FileSource(dataFile, false);
		rawFileSource.setTimeStamped(true);
		Object fileEnd = rawFileSource.getWaitObject();
		
		// The time-stamped file source is attached to the package before acquisition starts inside
		// the lock below.
		telemetryManager.attachPackage(instrumentPackage.getIdentifier(), rawFileSource);
		
		// Block until the file source signals that the end of the file was reached. The wait
		// object is held from the start, so an end reached before the wait is not missed.
		synchronized (fileEnd) {
			telemetryManager.startAcquisition(instrumentPackage.getIdentifier());
			try {
				fileEnd.wait();
			} catch (InterruptedException intEx) {
				// An interrupt restores the thread's interrupt flag and falls through to stopping
				// acquisition, as if the file had ended.
				Thread.currentThread().interrupt();
			}
		}
		
		// Acquisition is stopped and the dispatch queue waited on before returning, so process
		// shuts the manager down and processes data only after that wait.
		telemetryManager.stopAcquisition(instrumentPackage.getIdentifier());
		telemetryManager.waitForDispatchQueue();
	}
	

	/**
	 * Static, so it needs no ProSoft instance, and a package read this way can be passed to
	 * processFile. Loader failures become PR_ERROR_1051 with "Prosoft.java" as the source.
	 */
	public static InstrumentPackage readInstrumentPackageXML(File configurationFile) throws ProsoftException {
		
		InstrumentPackage instrumentPackage = null;
		
		try {
			InstrumentPkgConfigurationLoader instrPackageLoader = new InstrumentPkgConfigurationLoader();
			
			instrPackageLoader.readConfiguration(configurationFile);
			
			instrumentPackage = instrPackageLoader.createInstrumentPkg();
			
		} catch (DacnetException dacEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1051, "Prosoft.java", dacEx);
		}
		return instrumentPackage;
	}
	
	
	/**
	 * Builds a new manager for each file, with this object as its front-end listener and frame
	 * parsing switched on. It then adds the current instrumentPackage, so that field must be set
	 * before this call.
	 */
	private void initializeTelemetryManager() throws ProsoftException {
		
		try {
			boolean parseFrames = true;
			
			telemetryManager = new TelemetryManager(this, parseFrames);
			
		} catch (DacnetException dacEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1051, getClass().getName(), dacEx);
		}
		
		telemetryManager.addSciencePackage(instrumentPackage);
	}
	
	
	/**
	 * This notification and the count notifications below take no action here.
	 */
	public void acquireStopped(InstrumentPackage instrPkg, long duration) {
	}


	/**
	 * process passes this object to the module's initializeDataStructures as its ProcessListener,
	 * and the module hands it on to each frame data object.
	 */
	@Override
	public void setErrorOccured(boolean errorState) {
		
		this.fatalError = errorState;
		
	}


	@Override
	public boolean hadError() {
		
		return this.fatalError;
	}
	
	
	
	public void writeLogFileHeader(FileDestination logFile, Date startTime,
			InstrumentPackage instrPkg,
			Collection<String> instrIdentList) {
	}


	public void loggedFrameCount(String destinID, long frameCount) {
	}


	public void sourceLostByteCount(String sourceID, int byteCount) {
	}


	public void sourceFrameCount(String sourceID, long frameCount,
			int frameLength) {
	}
	
	
	/**
	 * Processes one raw file of the given package into outputFile, as processData does for each
	 * file, and returns the module that holds the interpolated casts.
	 */
	public IsusXLevel2sProcessModule processFile(InstrumentPackage instrumentPackage, Parameters parameters,
			File dataFile, File outputFile) throws ProsoftException {
		// process reads the package from this field, so this replaces any package set by
		// processData. The cast holds because process always builds an IsusXLevel2sProcessModule.
		this.instrumentPackage = instrumentPackage;
		return (IsusXLevel2sProcessModule) process(parameters, dataFile, outputFile);
	}


	private ProcessModule process(Parameters parameters, File dataFile, File outputFile) 
															throws ProsoftException {
		
		// Clears the flag so that an error from an earlier file is not reported for this one.
		setErrorOccured(false);
		
		// The listener is optional; the no-argument constructor leaves it null.
		if (proSoftListener != null) {
			proSoftListener.updateProgress(dataFile.getPath());
		}
		
		ProcessModule level2sModule = new IsusXLevel2sProcessModule(instrumentPackage.getVerticalOffsets(), parameters);
		
		try {
			initializeTelemetryManager();
			
		} catch (ProsoftException e) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1051, ProcessingLog.ISUSX_NODE, e);
			throw e;
		}
		
		
		try {
			// Consumers must be registered before parseFile starts acquisition. On failure, the
			// manager is shut down before the exception is rethrown.
			level2sModule.initializeDataStructures(telemetryManager, instrumentPackage.getTelemetryFrameDefns(), 
														proSoftListener, this);
		} catch (ProsoftException proEx) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1051, ProcessingLog.ISUSX_NODE, proEx);
			telemetryManager.shutDown();
			throw proEx;
		}
			
		parseFile(dataFile);
		
		// The manager is shut down before processing, so a failure in processData or outputData
		// leaves no acquisition running.
		telemetryManager.shutDown();
		
		try {
			level2sModule.processData();
			
		} catch (ProsoftException e) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1306, ProcessingLog.ISUSX_NODE, e);
			throw e;
		}
			
		try {
			// The returned file is not used here; the module logs its path.
			level2sModule.outputData(dataFile, instrumentPackage, outputFile);
		} catch (ProsoftException prosoftEx) {
			EventLog.instance().fatal(ProcessingLog.PR_ERROR_1306, ProcessingLog.ISUSX_NODE, prosoftEx);
			throw prosoftEx;
		}
	    
		// An error raised during the run is logged, but the module is still returned, and
		// processData reports the error through hadError.
		if (hadError()) {
			EventLog.instance().error(ProcessingLog.PR_ERROR_1302, ProcessingLog.ISUSX_NODE);
		}
		return level2sModule;
	}

}

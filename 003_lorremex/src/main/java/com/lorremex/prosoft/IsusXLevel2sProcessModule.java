/*
 * Runs level-2s processing of ISUS-X telemetry for one raw file. initializeDataStructures reads
 * reference UV values from the calibration file, registers one frame consumer per telemetry frame
 * definition, and builds the level-1b and level-2s data holders. processData then runs the
 * correction, depth, interpolation and absorbance steps in a fixed order. outputData writes the
 * downcast and then the upcast through LorremexFormat and keeps the tables it returns. ProSoft
 * calls these three in this order and parses the raw file between the first and the second.
 */
package com.lorremex.prosoft;

import com.lorremex.dacnet.instPkg.InstVerticalOffset;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.prosoft.data.IsusFrameData;
import com.lorremex.prosoft.data.Level1bIsusXData;
import com.lorremex.prosoft.data.Level2sIsusXData;
import com.lorremex.prosoft.output.LorremexFormat;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

public class IsusXLevel2sProcessModule extends ProcessModule {
	
	private Level1bIsusXData level1bData;
	private Level2sIsusXData level2sData;
	
	/**
	 * Tables returned by the output format for each cast; each stays null until outputData writes
	 * that cast.
	 */
	private Hashtable<String, List<Double>> upcastData;
	private Hashtable<String, List<Double>> downcastData;


	public IsusXLevel2sProcessModule(List<InstVerticalOffset> verticalOffsets, Parameters parameters) {
		
		super(verticalOffsets, parameters);

	}

	@Override
	public void initializeDataStructures(TelemetryManager tm,
										 Collection<TelemetryFrameDefn> frameDefns, 
											FileProcessListener listener, 
												ProcessListener processListener) 
														throws ProsoftException {
		
		Parameters procParameters = getParameters();
		
		// The calibration file is read before any consumer is registered, so a missing file aborts
		// without touching the telemetry manager.
		Hashtable<String, Double> refDIW = readReferenceUV(procParameters.getIsusCalibrationFile());
		
		String groupID = procParameters.getUVGroupName();
		
		ArrayList<IsusFrameData> isusFrameList = new ArrayList<IsusFrameData>();
		for (TelemetryFrameDefn frameDefn : frameDefns) {
			
			String instrID = frameDefn.getParent().getIdentifier(); 
			String frameID = frameDefn.getIdentifier();
			
			IsusFrameData isusFD = new IsusFrameData(frameDefn, procParameters.getIncludeSensorList(), groupID, listener, processListener);
			// Each consumer is keyed by its parent instrument identifier and its frame identifier,
			// and all of them go into the single Level1bIsusXData built below.
			tm.registerFrameConsumer(isusFD, instrID, frameID, true);
			isusFrameList.add(isusFD);
		}
		
		boolean processASCII = procParameters.getProcessASCII();
		
		level1bData = new Level1bIsusXData(processASCII, isusFrameList);
		
		level2sData = new Level2sIsusXData(level1bData, refDIW, getPressureVerticalOffsets(), procParameters.getCastSensitivity(), 
											procParameters.getInterpDepthResolution());
	}
	
	
	/**
	 * Keys are "UV_" plus the first six characters of the wavelength field, so the line
	 * "E,217.145,a,b,c,0.98" gives key "UV_217.14" with value 0.98. Lines whose first field is not
	 * E, or that do not have exactly six fields, are skipped. A later line with the same key
	 * overwrites an earlier one. A wavelength field shorter than six characters throws
	 * StringIndexOutOfBoundsException, and a non-numeric sixth field throws NumberFormatException.
	 */
	private Hashtable<String, Double> readReferenceUV(String isus_calibration_file) throws ProsoftException {
		
		Scanner scanner = null;
		Hashtable<String,Double> referenceUVValues = new Hashtable<String,Double>();
		
		// An unreadable file is logged and rethrown as PR_ERROR_1052. The scanner is created only
		// after the file opens, so the finally below always has a scanner to close.
		try {
			FileReader fileReader = new FileReader(isus_calibration_file);
			scanner = new Scanner(fileReader);
		}catch (IOException ioEx) {
			EventLog.instance().error(ProcessingLog.PR_ERROR_1052, ProcessingLog.ISUSX_NODE);
			throw new ProsoftException(ProcessingLog.PR_ERROR_1052, getClass().getName(), ioEx);
		}
		
		try {
		while (scanner.hasNextLine()) {

			// Calibration lines "E,<wavelength>,...,<reference>" give the reference UV value per wavelength
			String[] inputs = scanner.nextLine().split(",");
			if ((inputs[0].equals("E")) && (inputs.length == 6)) {
				referenceUVValues.put("UV_" + inputs[1].substring(0, 6), Double.parseDouble(inputs[5]));
			}
		}
		
			return referenceUVValues;
		} finally {
			scanner.close();
		}
	}

	
	/**
	 * Requires initializeDataStructures to have run first, because both data fields are set there.
	 * The level-1b steps run before the level-2s steps, which use the level1bData passed to
	 * Level2sIsusXData's constructor.
	 */
	@Override
	public void processData() throws ProsoftException {
		
		level1bData.prepareTimeValues();
		
		level1bData.darkCorrectUvData();
		
		
		level2sData.prepareDepth();
		
		level2sData.interpolateSensorValues();
		
		level2sData.calculateAbosbanceValues();
	}
	

	@Override
	public File outputData(File rawFilePath, InstrumentPackage instrPackage, File outputFile) throws ProsoftException {
		
		// The first cast written creates the file and any later cast is appended. With both casts,
		// the downcast is written fresh and the upcast appended; with only an upcast, the upcast
		// is written fresh.
		boolean appendData = false;
		LorremexFormat outputMod = new LorremexFormat(rawFilePath, instrPackage, getParameters(), outputFile);
		
		if (outputMod.isInitialized()) {
			
			if (level2sData.downcastPresent()) {
				boolean upcast = false;
				downcastData = outputMod.outputData(
						level2sData.getUvDowncastData(),
						level2sData.getAuxDowncastData(),
						level2sData.getUvDowncastAbsorbance(),
						level1bData.getSensorUnits(), 
						upcast, 
						appendData);
				
				appendData = true;
			}
			
			if (level2sData.upcastPresent()) {
				boolean upcast = true;
				upcastData = outputMod.outputData(
						level2sData.getUvUpcastData(),
						level2sData.getAuxUpcastData(),
						level2sData.getUvUpcastAbsorbance(),
						level1bData.getSensorUnits(), 
						upcast, 
						appendData);
			}
			
		}
		
		// The completion message and the returned file are produced even when the format did not
		// initialize and nothing was written.
		EventLog.instance().info(ProcessingLog.PR_INFO_509, ProcessingLog.ISUSX_NODE, outputMod.getFile().getAbsolutePath());
		return outputMod.getFile();
	}


	public Hashtable<String, List<Double>> getUpCastData() {
		return upcastData;
	}


	public Hashtable<String, List<Double>> getDownCastData() {
		return downcastData;
	}
}

/*
 * Runs post-processing of a raw nitrate data file when fired as a Swing action. The constructor
 * chooses a processing variant from the absorbance method, builds the processed-frame definition
 * and a results handler that writes to the output directory, and adds a virtual processed
 * instrument to the given package. Each actionPerformed resets the frame consumer, replays
 * dataFile through a new NitrateFileViewer that feeds it, opens the writer in per-file mode, and
 * runs processLightFrames. In per-file mode it then closes the writer and the viewers. In
 * single-file mode the writer is opened by initSingleOutputFile and closed by closeOutputFile,
 * outside this method, so several files share one output.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.isus.util.ProcessedFrameDefinition;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.SortedMap;

import javax.swing.AbstractAction;

/**
 * This class does action part of nitrate processing.
 */
public class NitrateProcessingAction extends AbstractAction implements FrameCountListener
{
    public static final String PROCESSED_NITRATE_LABEL = "Post-Processed Nitrate";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
    private static final String SINGLE_BASE_NAME = "NO3_BATCH";
    private static final String CRLF = "\r\n";
    protected static final double FRAME_RATE = 1000;
    
    private Collection<ParsedFrameConsumer> consumers = new ArrayList<ParsedFrameConsumer>();
    /**
     * Every viewer made by ingestFile stays here until shutDownFileViewers, so in single-file mode
     * they pile up across files.
     */
    private Collection<NitrateFileViewer> fileViewers = new ArrayList<NitrateFileViewer>();
    private ProcessedNitrateResultsHandler resultsHandler;
    private NitrateProcessorFrameConsumer nitrateProConsumer;

    private NitrateProcessingParams processingParams;
    private TelemetryFrameDefn proFrameDefn;
    private InstrumentPackage instrumentPackage;
    private CalibrateBean calibrateBean;
    private Instrument instrument;
    private File dataFile;

    /**
     * One dark-measurement store, handed to the consumer in both variants and kept for the life of
     * this action.
     */
    private SimpleMeasurementService darkService = new SimpleMeasurementService("Dark");

    private boolean isSingleFile;
    private boolean batchProcess;
    private boolean isSaltWater;
    /**
     * True for every method except SIMPLE; it chooses the consumer constructor, the last flag of
     * the sensor map and the output layout passed to initWriter.
     */
    private boolean tempSalinity = false;




    /**
     * Constructor of NitrateProcessingAction
     *
     * @throws SharedCoreException
     */
    public NitrateProcessingAction(NitrateProcessingParams params, 	InstrumentPackage instrPackage,	CalibrateBean calBean,
            File outputDir,	boolean isSaltWater, boolean isSingleFile, boolean isISUS, boolean batchProcess,
            MeasurementLookupService tempService, MeasurementLookupService salService,
            AbsorbanceCalcMethod method) throws SharedCoreException
    {
	processingParams = params;
	instrumentPackage = instrPackage;
	calibrateBean = calBean;
	this.isSaltWater = isSaltWater;
	this.isSingleFile = isSingleFile;
	this.batchProcess = batchProcess;
	instrument = ISUSUtils.getNitrateInstrument(instrumentPackage);

	// A null method throws NullPointerException here.
	if (method.equals(AbsorbanceCalcMethod.SIMPLE))
	{
	    tempSalinity = false;
	}
	else
	{
	    tempSalinity = true;
	}

	SortedMap<Integer, Sensor> sensorMap;

	// The SIMPLE branch ignores tempService and salService; the other branch does not pass
	// isSaltWater to the consumer, but both still use it for the sensor map.
	if (!tempSalinity)
	{
	    nitrateProConsumer = new NitrateProcessorFrameConsumer(instrumentPackage,
		    calBean,
		    params,		    
		    darkService,
		    isSaltWater,
		    isISUS);
	    sensorMap = ProcessedFrameDefinition.createSensorMap(calBean.getColumnHeaders(), isSaltWater, params.getBaseLineOrder(), false);
	}
	else
	{
	    nitrateProConsumer = new NitrateProcessorFrameConsumer(method, 
												  instrumentPackage,
			    calBean,
			    params,
			    salService,
			    tempService,
			    darkService,
			    isISUS);
	    sensorMap = ProcessedFrameDefinition.createSensorMap(calBean.getColumnHeaders(), isSaltWater, params.getBaseLineOrder(), true);
	}

	//create a virtual processed nitrate instrument in the DAC instrument package.
	proFrameDefn = ProcessedFrameDefinition.createFrameDefinition(instrument.getSerialNumber(), sensorMap);


	resultsHandler = new ProcessedNitrateResultsHandler(proFrameDefn, outputDir);
	nitrateProConsumer.setProcessedNitrateResultsHandler(resultsHandler);
	consumers.add(nitrateProConsumer);

	Instrument proInstrument = ProcessedFrameDefinition.createInstrument(proFrameDefn);
	// Changes the package passed in by adding the processed instrument to it.
	instrumentPackage.addInstrument(proInstrument);
    }

    public void setDataFile(File dataFile)
    {
	this.dataFile = dataFile;
    }


    public void shutDownFileViewers()
    {
	for (NitrateFileViewer fileViewer : fileViewers)
	{
	    fileViewer.shutDownTAM();
	}
	fileViewers.clear();
    }

    private void initOutputFile(File dataFile)
    {
	File[] dataFiles = { dataFile };
	String fileName = dataFile.getName();
	int extensionIdx = fileName.indexOf(".");
	// Takes the name up to the first dot, so "cast01.raw.txt" becomes "cast01"; a name without a
	// dot is used whole.
	String baseName = extensionIdx < 0 ? fileName : fileName.substring(0, extensionIdx);
	String fileHeaders = createASCIIFileHeaders(processingParams, calibrateBean, dataFiles);
	getResultsHandler().initWriter(baseName, fileHeaders, tempSalinity);
    }

    public void initSingleOutputFile(File[] dataFiles)
    {
	String fileHeaders = createASCIIFileHeaders(processingParams, calibrateBean, dataFiles);
	// All files go into one output under the fixed base name NO3_BATCH, and the header lists every
	// file in the array.
	getResultsHandler().initWriter(SINGLE_BASE_NAME, fileHeaders, tempSalinity);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
	// Clears what the consumer held from the previous file before new frames arrive.
	nitrateProConsumer.reset();

	//data channel to file
	ingestFile(instrumentPackage, dataFile, true);
	// Now initialize the output file(s)
	if (!isSingleFile)
	{
	    // Opened after ingestion but before processLightFrames, so the writer is ready when the
	    // processed results are produced.
	    initOutputFile(dataFile);
	}

	nitrateProConsumer.processLightFrames();

        if (!isSingleFile)
        {
            closeOutputFile();
            shutDownFileViewers();
        }
    }

    protected String getBuildInfo()
    {
        return "SUNACom X.X.X";
    }

    private String createASCIIFileHeaders(NitrateProcessingParams options, CalibrateBean calbean, File[] dataFiles )
    {
	String userName = System.getProperty("user.name");
	Date processDate = new Date();
	String date = DATE_FORMAT.format(processDate);
	String time = TIME_FORMAT.format(processDate);
	String header1 = "Nitrate Processing Program: " + getBuildInfo();
	String header2 = "Nitrate Processing Operator: " + userName;
	String header3 = "Nitrate Processing Time: " + date + " " + time;
	// With the default values this reads "Wavelength Range: 216.5-->240.0 Max Counts: 1000
	// BaseLine Order: ..."; the absorbance threshold is not recorded.
	String header4 =
		"Nitrate Processing Options: Wavelength Range: " +
		options.getMinWL() + "-->" +
		options.getMaxWL() + " Max Counts: " +
		options.getCountsThreshold() + " BaseLine Order: " +
		options.getBaseLineOrder().toString();

	String header5 = "Instrument Cal File Name: " + calbean.getCalFileName();
	String header6 = "Raw Data File Name(s): ";
	for (File file : dataFiles)
	{
	    // Each name is followed by a space, so the line ends with a trailing space before CRLF.
	    header6 += file.getName() + " ";
	}

	// Joins the six lines in order, each ending in CRLF.
	String fileHeaders = header1 + CRLF + header2 + CRLF + header3 + CRLF;
	fileHeaders += header4 + CRLF + header5 + CRLF + header6 + CRLF;
	return fileHeaders;
    }

    /**
     * Ingest the file as a telemetry data stream.
     */
    protected void ingestFile(InstrumentPackage instrumentPkg, File dataFile, boolean timeStamped)
    {
	FileFrameReader frameReader = new FileFrameReader(dataFile, null, null);
	NitrateFileViewer fileViewer;
	try
	{
	    // Passes this object as the frame-count listener, so byte and frame counts arrive at the
	    // debug-logging callbacks below.
	    fileViewer = new NitrateFileViewer(frameReader, instrumentPkg, this);
	    fileViewers.add(fileViewer);
	    fileViewer.setupAcquisition(FRAME_RATE, timeStamped);
	}
	catch (SharedCoreException scEx)
	{
	    // A viewer that fails to set up is logged and skipped; no exception reaches
	    // actionPerformed, which goes on to its later steps.
	    EventLog.instance().error(LogMessage.M6632, ISUSLogMessage.SHARED_ISUS_CORE_NODE, scEx);
	    return;
	}

	// Consumers are attached after setupAcquisition but before doAcquisition.
	for (ParsedFrameConsumer consumer : getConsumers())
	{
	    fileViewer.addComsumer(consumer);
	}

	try
	{
	    fileViewer.doAcquisition();
	}
	catch (SharedCoreException scEx)
	{
	    // Acquisition failures are also only logged; the viewer stays in fileViewers until
	    // shutDownFileViewers.
	    EventLog.instance().error(LogMessage.M6655, ISUSLogMessage.SHARED_ISUS_CORE_NODE, scEx);
	}
    }

    public void closeOutputFile()
    {
	getResultsHandler().stopWriters();
    }

    public Collection<ParsedFrameConsumer> getConsumers()
    {
	return consumers;
    }

    public ProcessedNitrateResultsHandler getResultsHandler() {
	return resultsHandler;
    }

    public NitrateProcessorFrameConsumer getNitrateProConsumer()
    {
	return nitrateProConsumer;
    }

    public InstrumentPackage getInstrumentPackage()
    {
	return instrumentPackage;
    }

    public Collection<NitrateFileViewer> getFileViewers()
    {
	return fileViewers;
    }


    public boolean isBatchProcess()
    {
	return batchProcess;
    }

    @Override
    public void sourceLostByteCount(String sourceID, long byteCount)
    {
	EventLog.instance().debug("sourceLostByteCount" + sourceID + ":" +byteCount,ISUSLogMessage.SHARED_ISUS_CORE_NODE);
    }

    @Override
    public void sourceFrameCount(String sourceID, long frameCount, int frameLength)
    {
	EventLog.instance().debug("sourceFrameCount" + sourceID + ":" +frameCount,ISUSLogMessage.SHARED_ISUS_CORE_NODE);
    }

    @Override
    public void acquisitionStopped()
    {
    }
}

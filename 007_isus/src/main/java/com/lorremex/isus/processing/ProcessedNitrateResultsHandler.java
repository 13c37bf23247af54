/*
 * Turns each processed nitrate result into an output telemetry frame, hands it to a file frame
 * writer and can echo its text to a console stream. initWriter must run before populateFrame,
 * because it creates the reused output frame and the writer, and it registers the consumers added
 * so far with that writer. stopWriters unregisters the same consumers and closes the writer. Both
 * populateFrame variants fill the single frame instance by sensor sequence number, then pass it to
 * the writer.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.destination.writer.FrameWriter;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.FitTelemetryFrame;
import com.lorremex.dacnet.tam.FrameWriterManager;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ProcessedFrameDefinition;
import com.lorremex.shared.util.LogMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.math.linear.RealMatrix;

/**
 * <p>Helper utility for handling all processing logistics for processed Nitrate data.
 * Populates frame and writes it to file in addition to printing to a console. 
 */
public class ProcessedNitrateResultsHandler {
	/**
	 * Suffix given to the writer for the processed results file.
	 */
	private static final String PRO_FILE_SUFFIX = "pro";
	/**
	 * Only consumers present when initWriter runs are registered with the writer.
	 */
	private Collection<ParsedFrameConsumer> consumers;
	private TelemetryFrameDefn outputFrame;
	/**
	 * One frame instance, created in initWriter, is overwritten for every result.
	 */
	private FitTelemetryFrame frame;
	private OutputStream outputStream;
	private FrameWriter writer;
	private File outputDir;
	
	/**
	 * A processed results handler defines and manages all file IO activity
	 * related to processed results.
	 * 
	 * @param processedFrame - the processed frame used to derive all output formating and sensor data.
	 * @param outputDir - the directory where the processed results file should be written.
	 */
	public ProcessedNitrateResultsHandler(TelemetryFrameDefn processedFrame, File outputDir) {
		outputFrame = processedFrame;
		this.outputDir = outputDir;
		consumers = new ArrayList<ParsedFrameConsumer>();
	}

	/**
	 * An optional console stream that the results are displayed like standard output.
	 * 
	 * @param consoleOutputStream 
	 */
	public void setOutputConsole(OutputStream consoleOutputStream) {
		this.outputStream = consoleOutputStream;
	}

	public FrameWriter getFrameWriter() {
		return writer;
	}
	
	public void addConsumer(ParsedFrameConsumer consumer) {
		consumers.add(consumer);
	}

	/**
	 * Creates the output frame with the fixed header bytes, then a writer for the output frame in
	 * outputDir using baseName, the suffix and headerLines; the number format map depends on
	 * includeTS.
	 */
	public void initWriter(String baseName,String headerLines, boolean includeTS) {
		String headerBase = "SATNPRO";
		this.frame = new FitTelemetryFrame(headerBase.getBytes(),true,outputFrame);
		FrameWriterManager manager = new FrameWriterManager();
		try {
			writer = manager.createFrameWriter(outputFrame,outputDir, baseName, PRO_FILE_SUFFIX,headerLines);
			Map<Integer, String> numFormatter = ProcessedFrameDefinition.createFormatMap(includeTS);
			writer.setFormatter(numFormatter);
		}
		catch (DacnetException ex) {
			EventLog.instance().error(LogMessage.M6911, ISUSLogMessage.SHARED_ISUS_CORE_NODE, ex);
			// A writer failure is logged and rethrown unchecked, so the caller cannot go on
			// without a writer.
			throw new IllegalStateException("Unable to create the processed results frame writer", ex);
		}
		for (ParsedFrameConsumer consumer : consumers) {
			writer.registerFrameConsumer(consumer);
		}
	}

	/**
	 * Unregisters each consumer, then closes the output writer and the frame writer in that order;
	 * an IOException while closing is logged, not thrown.
	 */
	public void stopWriters() {
		EventLog.instance().debug("Entering stopWriters() method", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		EventLog.instance().debug("Writer Queue emptied, starting to unregister", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		for (ParsedFrameConsumer consumer : consumers) {
			writer.unregisterFrameConsumer(consumer);
		}
		EventLog.instance().debug("Writer consumers unregistered, closing writer", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		try {
			writer.getOutputWriter().close();
			writer.close();
		} catch (IOException e) {
			EventLog.instance().error(LogMessage.M6910, ISUSLogMessage.SHARED_ISUS_CORE_NODE, e);
		}
		EventLog.instance().debug("Writer closed", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
	}

	/**
	 * Sequence layout: 1 date, 2 time, 3 temperature, 4 salinity, 5 old nitrate, then the first
	 * column of the matrix; e.g. a 3-row matrix fills sequences 6, 7 and 8.
	 */
	public void populateFrame(Date timestamp, RealMatrix matrix, Double oldNitrate, 
		Double temperature, Double salinity) 
	{
		int sequence = 1;
		frame.setTimeStamp(timestamp);
		try {
			String date = ProcessedFrameDefinition.getDateValue(timestamp);
			frame.updateSensor(sequence++, date);
			String time = ProcessedFrameDefinition.getTimeValue(timestamp);
			frame.updateSensor(sequence++, time);
			frame.updateSensor(sequence++, temperature);
			frame.updateSensor(sequence++, salinity);
			frame.updateSensor(sequence++, oldNitrate);
			for (int i =0; i < matrix.getRowDimension(); i++) {
				frame.updateSensor(sequence++, matrix.getColumn(0)[i]);
			} 
			writer.acceptFrame(frame);
			// The console copy is written only when a stream was set; a write failure is logged
			// like a writer failure.
			if (outputStream != null)
				outputStream.write(frame.toString().getBytes());
		}
		catch (IOException e) {
			EventLog.instance().error(LogMessage.M6910, ISUSLogMessage.SHARED_ISUS_CORE_NODE, e);
		}
	}
	
	/**
	 * Same as the variant above without temperature and salinity: old nitrate goes to sequence 3
	 * and the matrix column starts at 4.
	 */
	public void populateFrame(Date timestamp, RealMatrix matrix, Double oldNitrate) {
		EventLog.instance().debug("Calling populateFrame() for ProcessedNitrateResultsHandler", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		int sequence = 1;
		frame.setTimeStamp(timestamp);
		try {
			String date = ProcessedFrameDefinition.getDateValue(timestamp);
			frame.updateSensor(sequence++, date);
			String time = ProcessedFrameDefinition.getTimeValue(timestamp);
			frame.updateSensor(sequence++, time);			
			frame.updateSensor(sequence++, oldNitrate);
			for (int i =0; i < matrix.getRowDimension(); i++) {
				frame.updateSensor(sequence++, matrix.getColumn(0)[i]);
			} 
			writer.acceptFrame(frame);
			if (outputStream != null)
				outputStream.write(frame.toString().getBytes());
		}
		catch (IOException e) {
			EventLog.instance().error(LogMessage.M6910, ISUSLogMessage.SHARED_ISUS_CORE_NODE, e);
		}
	}


}

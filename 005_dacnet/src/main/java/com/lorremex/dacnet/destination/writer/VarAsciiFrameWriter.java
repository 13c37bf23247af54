/*
 * Writes each accepted telemetry frame as one text record. The record is the definition's header
 * bytes as a sync word, then each sensor value in sequence order preceded by its delimiter, then
 * the terminator bytes. A value is formatted with a DecimalFormat pattern when one is registered
 * for its sensor's sequence number. After writing, the frame is set and pushed through the
 * inherited consumer path, using the writer the base class opened with the column row.
 */
package com.lorremex.dacnet.destination.writer;

import com.lorremex.dacnet.consumer.FitSensorData;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.tam.FitTelemetryFrame;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.util.DacnetException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VarAsciiFrameWriter extends FrameWriter {

	private static final String ID_PREFIX = "VarAsciiFW_";

	private byte[] terminator;
	private byte[] frameSyncWord;

	/**
	 * Maps sensor sequence numbers to DecimalFormat patterns. It stays empty until setFormatter
	 * replaces it, so by default every value is written with toString.
	 */
	private Map<Integer, String> formatters = new HashMap<Integer, String>();
	private DecimalFormat formatter;

	public VarAsciiFrameWriter(VarAsciiFrameDefn frameDefn, File outputFile, String fileHeader)
			throws DacnetException {
		super(ID_PREFIX + frameDefn.getIdentifier(), frameDefn, outputFile, fileHeader);
		frameSyncWord = frameDefn.getHeader();
		terminator = frameDefn.getTerminator();
		// The US locale keeps "." as the decimal separator whatever the default locale is. This
		// one instance is re-patterned for each value that has a pattern.
		formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
	}

	@Override
	public void setFormatter(Map<Integer, String> formatters) {
		this.formatters = formatters;
	}

	@Override
	public boolean acceptFrame(TelemetryFrame frame) {

		// The cast requires a FitTelemetryFrame; any other frame type throws ClassCastException
		// here.
		FitTelemetryFrame fitFrame = (FitTelemetryFrame) frame;
		SortedMap<Integer, FitSensorData> frameData = fitFrame.getFrameData();

		Writer outputWriter = this.getOutputWriter();

		try {
			// output the frame sync word
			outputWriter.write(new String(frameSyncWord));
			
			// push each sensor in the frame to the outputstream
			for (FitSensorData data : frameData.values()) {
				// The delimiter is written even when the value is null, so an empty field keeps
				// its column. For example, values 1.5, null and 3 with comma delimiters give
				// ",1.5,,3".
				outputWriter.write(((VarAsciiSensor) data.getSensor()).getDelimiter());
				if (data.getValue( ) != null) {
					// With pattern "0.00", a value of 1.5 is written as "1.50". Without a pattern,
					// toString gives "1.5".
					String format =formatters.get(data.getSensor().getSequence());
					if ( format != null)
					{
						formatter.applyPattern(format);
						outputWriter.write(formatter.format(data.getValue()));
					}
					else
					{
						outputWriter.write(data.getValue().toString());
					}
				}
				processFrameSensor(data);
			}

			// output the frame terminator
			outputWriter.write(new String(terminator));
			
			//push the frame 
			setFrame(fitFrame);
			pushFrameSensorValues();
		} catch (IOException ex) {
			// The IOException is logged and false is returned. Part of the record may already be
			// in the writer, and setFrame and the push are skipped.
			Logger.getLogger(VarAsciiFrameWriter.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
		// Reports the frame as accepted only when every write succeeded.
		return true;
	}
}

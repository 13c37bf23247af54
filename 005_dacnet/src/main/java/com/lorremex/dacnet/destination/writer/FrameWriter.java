/*
 * Opens a buffered text writer on the output file and writes a header block before any frame data:
 * the caller's file header line, then one row of column names built from the frame definition's
 * sensor sequence map. Subclasses write frames through the same writer, obtained from
 * getOutputWriter. Their per-sensor output order must therefore match the column order written
 * here.
 */
package com.lorremex.dacnet.destination.writer;

import com.lorremex.dacnet.destination.parser.TelemetryConsumerPusher;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.util.DacnetException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.SortedMap;

public abstract class FrameWriter extends TelemetryConsumerPusher {

	private static final String FRAME_HEADER = "Frame Header";
	private static final String CRLF = "\r\n";

	private Writer writer;
	private File outputFile;

	public FrameWriter(String destinID, TelemetryFrameDefn telemFrameDefn, File outputFile, String fileHeader)
			throws DacnetException {
		super(destinID, telemFrameDefn);

		this.outputFile = outputFile;
		try {
			// FileWriter replaces any existing file content. A failure here or in any header write
			// becomes a DacnetException, and the IOException is not kept as its cause.
			this.writer = new BufferedWriter(new FileWriter(outputFile));
			writer.write(fileHeader + CRLF);
			writer.write(FRAME_HEADER);
			SortedMap<Integer, Sensor> seqMap = getTelemetryFrameDefn().getSensorSeqenceMap();
			// SortedMap values come in ascending sequence-key order. A variable-ASCII sensor is
			// preceded by its own delimiter and any other sensor by a comma. For example, sensor A
			// with delimiter ";" followed by a plain sensor B gives "Frame Header;A,B".
			for (Sensor sensor : seqMap.values()) {
				if (sensor instanceof VarAsciiSensor) {
					writer.write(((VarAsciiSensor) sensor).getDelimiter());
				} else {
					writer.write(",");
				}
				writer.write(sensor.getSensorId());
			}
			writer.write(CRLF);
		} catch (IOException ex) {
			throw new DacnetException("Error creating output file");
		}
	}

	public File getOutputFile() {
		return outputFile;
	}

	public Writer getOutputWriter() {
		return writer;
	}

	public abstract void setFormatter(Map<Integer, String> formatters);
}

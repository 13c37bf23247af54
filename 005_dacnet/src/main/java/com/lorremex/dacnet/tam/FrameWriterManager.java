/*
 * Builds CSV frame writers for variable-ASCII frame definitions and keeps each one it builds in a
 * shared list, so it can later be found by frame identifier. The package entry point walks every
 * instrument and every frame definition of that instrument. It names each file after the frame
 * identifier with an empty suffix. The public single-frame entry point lets the caller choose the
 * prefix and the suffix. A file is reserved on disk before its writer is constructed, and a writer
 * joins the list only once its constructor returns.
 */
package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.writer.FrameWriter;
import com.lorremex.dacnet.destination.writer.VarAsciiFrameWriter;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameWriterManager {
	/**
	 * ConcurrentLinkedQueue iterates in insertion order with weakly consistent iterators, so
	 * lookups can run while writers are being added.
	 */
	private Collection<FrameWriter> writerList = new ConcurrentLinkedQueue<FrameWriter>();
	private static final String CSV_FILE_EXT = ".csv";

	/**
	 * Case-insensitive linear search that returns the earliest-created writer for the frame, or
	 * null if there is none.
	 */
	public FrameWriter getFrameWriter(String frameID) {
		for (FrameWriter writer : writerList) {
			if (writer.getFrameID().equalsIgnoreCase(frameID)) {
				return writer;
			}
		}
		return null;
	}

	protected void createFrameWriters(InstrumentPackage instrPackage,
			File outputDirectory, String frameSeparator) throws DacnetException {
		Iterator<Instrument> iter = instrPackage.getInstruments().iterator();
		while (iter.hasNext()) {
			Instrument nextInstrument = iter.next();
			createFrameWriters(nextInstrument, outputDirectory, frameSeparator);
		}
	}

	private File createFile(File outputDirectory, String fnamePrefix,
			String fnameSuffix, String extension) {
		File writerFile = null;
		String fileName = fnamePrefix + "_" + fnameSuffix + extension;
		writerFile = new File(outputDirectory, fileName);
		// Append a counter to the file name until it no longer collides with an existing file
		int counter = 2;
		// For prefix "F1", an empty suffix and ".csv", the first name tried is "F1_.csv". While a
		// file with that name exists, the loop tries "F1_(2).csv", then "F1_(3).csv", and so on,
		// so an existing file is never reused.
		while (writerFile.exists()) {
			fileName = fnamePrefix + "_" + fnameSuffix + "("
					+ counter + ")" + extension;
			writerFile = new File(outputDirectory, fileName);
			counter++;
		}
		try {
			// If creation throws IOException, only a debug entry is logged and the same File is
			// still returned.
			writerFile.createNewFile();
		} catch (IOException ex) {
			EventLog.instance().debug(
					"Cannot create file in directory "
							+ outputDirectory.getAbsolutePath(),
					"DataAcquisition");
		}
		return writerFile;
	}

	/**
	 * An exception from any frame ends the loop, and writers already created stay in the list.
	 */
	private void createFrameWriters(Instrument anInstrument,
			File outputDirectory, String frameSeparator) throws DacnetException {
		String fnamePrefix;
		String fnameSuffix = "";
		TelemetryFrameDefn nextFrame;

		Collection<TelemetryFrameDefn> frameDefnList = anInstrument
				.getFrameDefns();
		Iterator<TelemetryFrameDefn> iter = frameDefnList.iterator();
		while (iter.hasNext()) {
			nextFrame = iter.next();
			fnamePrefix = nextFrame.getIdentifier();
			createFrameWriter(nextFrame, outputDirectory, fnamePrefix, fnameSuffix,
					frameSeparator);
		}
	}

	/**
	 * Chooses by runtime type: only VarAsciiFrameDefn gets a .csv file and a writer.
	 * FixedFrameDefn and every other type throw UnsupportedOperationException before any file is
	 * created.
	 */
	public FrameWriter createFrameWriter(TelemetryFrameDefn frameDefn,
			File outputDirectory, String fnamePrefix, String fnameSuffix,
			String frameSeparator) throws DacnetException {
		FrameWriter writer = null;
		if (frameDefn instanceof FixedFrameDefn) {
			throw new UnsupportedOperationException("Cannot create Fixed Frame Writer");
		} else if (frameDefn instanceof VarAsciiFrameDefn) {
			File writerFile = createFile(outputDirectory, fnamePrefix,
					fnameSuffix, CSV_FILE_EXT);
			writer = createFrameWriter((VarAsciiFrameDefn)frameDefn,
					writerFile, frameSeparator);
		} else {
			throw new UnsupportedOperationException("Cannot create Fixed Binary Frame Writer");
		}
		return writer;
	}

	private FrameWriter createFrameWriter(VarAsciiFrameDefn frameDefn,
			File writerFile, String frameSeparator) throws DacnetException {
		FrameWriter frameWriter = new VarAsciiFrameWriter(frameDefn, writerFile, frameSeparator);
		// Reached only if the constructor did not throw DacnetException. Its file was already
		// created by then.
		writerList.add(frameWriter);
		return frameWriter;
	}
	
}

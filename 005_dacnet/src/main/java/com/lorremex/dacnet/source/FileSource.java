/*
 * Replays telemetry from a file. open creates the input stream, and the ReadFileTelem reader
 * started here calls read and getData. close marks the stream closed, after which read returns 0.
 * The frame rate set before start becomes a per-frame delay in milliseconds, and the reader
 * obtains the wait object and loop flag through getters. Data from this source is marked as
 * time-stamped at construction.
 */
package com.lorremex.dacnet.source;

import com.lorremex.dacnet.source.readers.ReadFileTelem;
import com.lorremex.dacnet.source.readers.ReadTelem;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileSource extends TelemetrySource {
	private static final double DEFAULT_RATE = 1000;

	private File dataFile;
	private boolean loopRead;
	private FileInputStream finStream;
	private ReadTelem readTelem;
	private boolean streamClosed;
	private double frameRate;
	private byte[] readArray;
	private final Object fileEnd; // wait object to signal readTelem that this
									// file has completed.

	// CONSTRUCTOR
	public FileSource(File dataFile, boolean loopRead) {
		// The file's absolute path serves as the identifier, and no node ID is given.
		super(dataFile.getAbsolutePath(), null);
		this.dataFile = dataFile;
		this.loopRead = loopRead;
		streamClosed = false;
		frameRate = DEFAULT_RATE;
		fileEnd = new Object();
		readArray = new byte[2048];

		setTimeStamped(true);
	}

	// METHODS
	@Override
	public synchronized void startReadingTelemetry() {
		double frameDelay;

		// For example, a rate of 1000 gives a 1 ms delay and a rate of 3 gives 333.33, rounded to
		// 333. A rate of 0 divides to infinity and becomes no delay.
		frameDelay = 1000 / frameRate;
		if (Double.isInfinite(frameDelay)) {
			frameDelay = 0.0d;
		}
		setFrameDelay((long) (Math.rint(frameDelay)));

		readTelem = new ReadFileTelem(this);
		super.startReadingTelemetry(readTelem);
	}

	@Override
	public synchronized void stopReadingTelemetry() {
		super.stopReadingTelemetry(readTelem);
	}

	public void open() {
		try {
			finStream = new FileInputStream(dataFile);
		} catch (Exception genEx) {
			// A failure is only logged, and finStream keeps its previous value.
			EventLog.instance().error(LogMessage.M6250, this.getNodeID(), genEx);
		}
	}

	public int read() throws IOException {
		int numBytes = 0;

		if (!streamClosed) {
			// Reads at most 2048 bytes. FileInputStream returns -1 at end of file, while 0 means
			// the stream was closed.
			numBytes = finStream.read(readArray);
		}

		return numBytes;
	}

	public byte[] getData() {
		// Copies the whole 2048-byte array; only the first count returned by read is new data.
		return Arrays.copyOf(readArray, readArray.length);
	}

	public void close() {
		streamClosed = true;
		try {
			if (finStream != null) {
				finStream.close();
			}
		} catch (IOException ioEx) {
			EventLog.instance().error(LogMessage.M6251, this.getNodeID(), ioEx);
		}
	}

	public synchronized void toggleSource(boolean enable) {

	}

	public synchronized void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public Object getWaitObject() {
		return fileEnd;
	}

	public boolean isLoopRead() {
		return loopRead;
	}

	public FileInputStream getFinStream() {
		return finStream;
	}
}

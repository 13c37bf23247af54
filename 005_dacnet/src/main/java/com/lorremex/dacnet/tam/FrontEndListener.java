/*
 * Declares the callbacks a front end implements. They report lost bytes, source frames and logged
 * frames per instrument, ask for a log file header, and report a stopped acquisition with its
 * duration in milliseconds.
 */
package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;

import java.util.Collection;
import java.util.Date;

public interface FrontEndListener {
	public void sourceLostByteCount(String instrIdentifier, int numBytesLost);
	public void sourceFrameCount(String instrIdentifier, long sourceFrameCount, int sourceFrameSize);
	public void loggedFrameCount(String instrIdentifier, long loggedFrameCount);
	public void writeLogFileHeader(FileDestination logFile, Date curTime,
			InstrumentPackage instrPackage, Collection<String> instrIdentList);
	public void acquireStopped(InstrumentPackage instrPkg, long durationMillis);
}

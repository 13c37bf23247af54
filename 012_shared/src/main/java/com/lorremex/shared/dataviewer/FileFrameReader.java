/*
 * Builds a source frame reader over a FileSource made from the given data file, passing false as
 * its second argument, with both console streams.
 */
package com.lorremex.shared.dataviewer;

import com.lorremex.dacnet.source.FileSource;

import java.io.File;
import java.io.OutputStream;

public class FileFrameReader extends SourceFrameReader {

	public FileFrameReader(File dataFile, OutputStream setupConsoleStream, OutputStream frameConsoleStream) {
		super(new FileSource(dataFile, false), setupConsoleStream, frameConsoleStream);
	}
}

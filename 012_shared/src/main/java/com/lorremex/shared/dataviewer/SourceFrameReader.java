/*
 * Switches which console stream receives a telemetry source's output. From construction output
 * goes to the setup console, and while frames are being read it goes to the frame console. The
 * start and stop calls swap the streams under two fixed keys, so they are meant to alternate.
 */
package com.lorremex.shared.dataviewer;

import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.shared.DataFrameReader;

import java.io.OutputStream;

public class SourceFrameReader implements DataFrameReader {

	private static final String SETUP_CONSOLE_KEY = "SETUP_CONSOLE";
	private static final String FRAME_CONSOLE_KEY = "FRAME_CONSOLE";
	
	private TelemetrySource telemSource;
	private OutputStream setupConsoleStream;
	private OutputStream frameConsoleStream;
	
	public SourceFrameReader(TelemetrySource telemSource, OutputStream setupConsoleStream) {
		// With no frame console, reading frames simply detaches the setup console and routes the
		// output nowhere.
		this(telemSource, setupConsoleStream, null);
	}
	
	public SourceFrameReader(
			TelemetrySource telemSource, 
			OutputStream setupConsoleStream, 
			OutputStream frameConsoleStream) {
		this.telemSource = telemSource;
		this.setupConsoleStream = setupConsoleStream;
		this.frameConsoleStream = frameConsoleStream; 
		
		// Source output goes to the setup console until frame reading starts
		telemSource.addOutputStream(SETUP_CONSOLE_KEY, setupConsoleStream);
	}
	
	public TelemetrySource getTelemSource() {
		return telemSource;
	}

	public void startReadingDataFrames() {
		// The setup console is detached first so it stops receiving output once frame reading
		// begins.
		telemSource.removeOutputStream(SETUP_CONSOLE_KEY);
		if (frameConsoleStream != null) {
			telemSource.addOutputStream(FRAME_CONSOLE_KEY, frameConsoleStream);
		}
	}

	public void stopReadingDataFrames() {
		if (frameConsoleStream != null) {
			telemSource.removeOutputStream(FRAME_CONSOLE_KEY);
		}
		// Re-attaches the setup console under the same key it had before start removed it.
		telemSource.addOutputStream(SETUP_CONSOLE_KEY, setupConsoleStream);
	}
}

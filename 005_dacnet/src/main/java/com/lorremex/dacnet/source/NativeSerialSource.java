/*
 * Feeds telemetry from a serial port through a native core library, on Linux only, instead of
 * through Java reads. The first initialize creates a shared static core interface, initializes it
 * with the working directory and starts its dispatch and read threads. Every source then registers
 * itself with the core. Acquisition starts and stops by passing the port name and all frame
 * definitions attached to this source. read and getData return no data because bytes never pass
 * through Java in this class.
 */
package com.lorremex.dacnet.source;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.readers.CoreInterface;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.util.Collection;

public class NativeSerialSource extends TelemetrySource {
	private static final String OS_SUPPORTED = "Linux";

	private String portName;
	private String osName;
	/**
	 * Static, so all instances share one core. It stays null until initLinuxCore succeeds and is
	 * set back to null if core initialization fails.
	 */
	private static CoreInterface coreInterface;

	// CONSTRUCTOR
	public NativeSerialSource(String identifier, String portName, String nodeID) {
		super(identifier, nodeID);
		this.portName = portName;

		// Compared exactly with "Linux". For any other os.name, initialize skips core setup and
		// registration without raising an error.
		osName = System.getProperty("os.name");
	}

	// METHODS
	@Override
	public void initialize(TelemetryManager telemMan, int telemBufferSize) throws DacnetException {
		// The buffer size goes to the core registration, not to the base class.
		super.initialize(telemMan);
		int addResult;

		if (osName.equals(OS_SUPPORTED)) {
			// Initialize the core library
			if (coreInterface == null) {
				// Only the first source to initialize runs core setup, because success leaves
				// coreInterface set. A failed setup throws before open and leaves coreInterface
				// null, so a later initialize tries again.
				initLinuxCore();
				open();
			}

			// Add the serial port data source
			addResult = CoreInterface.AddSerial(this, telemBufferSize);

			// A non-zero registration result is logged and thrown, while the already-started core
			// threads keep running.
			if (addResult != 0) {
				EventLog.instance().error(LogMessage.M6114, this.getNodeID());
				throw new DacnetException("Unable to attach " + identifier + " to the core.");
			}
		}
	}

	@Override
	public synchronized void startReadingTelemetry() {
		logAcqusistionStarted();

		Collection<TelemetryFrameDefn> frameDefns = getTelemetrytManager().getAttachedFrames(this).values();
		TelemetryFrameDefn[] telemFrameDefns = frameDefns.toArray(new TelemetryFrameDefn[0]);

		// Every frame definition attached to this source in the telemetry manager is passed, so
		// the core knows which frames to parse on this port.
		CoreInterface.StartAcquire(portName, telemFrameDefns);
	}

	@Override
	public synchronized void stopReadingTelemetry() {
		Collection<TelemetryFrameDefn> frameDefns = getTelemetrytManager().getAttachedFrames(this).values();
		TelemetryFrameDefn[] telemFrameDefns = frameDefns.toArray(new TelemetryFrameDefn[0]);

		CoreInterface.StopAcquire(portName, telemFrameDefns);

		logAcqusistionStopped();
	}

	public void open() {
		// Threads are started only once the core has loaded; close mirrors this guard.
		if (coreInterface != null) {
			CoreInterface.StartDispatchThread();
			CoreInterface.StartReadThread();
		}
	}

	@Override
	public int read() throws IOException {
		// Always -1, meaning no data is read through Java.
		return -1;
	}

	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public void close() {
		if (coreInterface != null) {
			// Stops in the reverse of the start order: the read thread first, then the dispatch
			// thread.
			CoreInterface.StopReadThread();
			CoreInterface.StopDispatchThread();
		}
	}

	@Override
	public synchronized void toggleSource(boolean enable) {
		CoreInterface.TogglePortData(this, enable);
	}

	public String getPortName() {
		return portName;
	}

	private void initLinuxCore() throws DacnetException {
		String message;
		int initCoreResult;
		String workingDir;

		workingDir = System.getProperty("user.dir");

		// Create and initialize the core library interface
		try {
			coreInterface = new CoreInterface();
		} catch (Throwable thrown) {
			message = "TAM native library load error.";
			throw new DacnetException(message, thrown);
		}

		// Call core's initialize method
		initCoreResult = CoreInterface.InitCore(workingDir);

		if (initCoreResult != 0) {
			// -1 is reported as an initialization error, and any other non-zero result as
			// undetermined.
			switch (initCoreResult) {
			case -1:
				message = "TAM core initialization error.";
				break;

			default:
				message = "TAM core undetermined error.";
				break;
			}

			EventLog.instance().error(LogMessage.M6113, this.getNodeID(), message);
			// Cleared so that the next initialize attempt retries core setup.
			coreInterface = null;
			throw new DacnetException(message);
		}
	}
}

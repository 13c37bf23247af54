package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.Source;

/**
 * Java core interface
 */
public class CoreInterface {

    /**
     * Initialize the core. This should only be called once.
     *
     * @return 0 on success on -1 on error.
     */
    public static native int InitCore(String CoreConfig);

    /**
     * Toggle the reading of port data without shutting down the thread
     *
     * @param source
     * @param done
     */
    public static native void TogglePortData(Source source, boolean done);

    /**
     * Start the read thread loop
     */
    public static native void StartReadThread();

    /**
     * Stop the read thread loop
     */
    public static native void StopReadThread();

    /**
     * Start the frame dispatch thread loop
     */
    public static native void StartDispatchThread();

    /**
     * Stop the frame dispatch thread loop
     */
    public static native void StopDispatchThread();

    /**
     * Add a serial port to the read thread
     *
     * @param source Telemetry source reference
     * @return 0 on success, -1 on failure
     */
    public static native int AddSerial(Source source, int loopPeriodMs);

    /**
     * Acquire the specified frames
     *
     * @param nodeId Node ID
     * @param frameDefn List of frames to be acquired
     */
    public static native void StartAcquire(String nodeId, TelemetryFrameDefn frameDefn[]);

    /**
     * Stop acquiring the specified frames
     *
     * @param nodeId Node ID
     * @param frameDefn List of frames to be stopped
     */
    public static native void StopAcquire(String nodeId, TelemetryFrameDefn frameDefn[]);

    static {
        // Loaded once, when the class is initialized. "stamcore" is mapped to the platform library
        // name. If it cannot be found, UnsatisfiedLinkError is thrown on first use of this class
        // and none of the native methods can be called.
        System.loadLibrary("stamcore");
    }
}

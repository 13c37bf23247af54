/*
 * Acts as both frame consumer and front end of a telemetry manager. startManager registers it for
 * every frame definition of the package, and the manager then calls pushSensorValues for each
 * parsed frame, which prints NITRATE and PRESS, counts the frame and wakes any thread in
 * awaitFrames. stop arms a fresh latch before asking the manager to stop, and acquireStopped
 * releases it, so stop returns once the manager reports the end. Error frames are printed but not
 * counted.
 */
package com.lorremex.examples;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.tam.FrontEndListener;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.DacnetException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Front end of the telemetry examples: reads the instrument package, starts a telemetry manager
 * that parses its frames, and prints each parsed frame (frame id, NITRATE and PRESS) as the
 * manager pushes it.
 */
public class FramePrinter implements ParsedFrameConsumer, FrontEndListener {

    private final String label;
    /**
     * Counts the frames printed since construction, read and written only under this object's
     * monitor. It is never reset, so awaitFrames counts across every acquisition of the same
     * printer.
     */
    private int frameCount;
    /**
     * Volatile so that the latch set by stop is seen by the thread that calls acquireStopped.
     */
    private volatile CountDownLatch stopped;

    public FramePrinter(String label) {
        this.label = label;
    }

    public static InstrumentPackage readPackage(String packageXml) throws DacnetException {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        loader.readConfiguration(new File(packageXml));
        return loader.createInstrumentPkg();
    }

    /** The frames of the raw file, each with its CR LF. */
    public static List<byte[]> splitFrames(byte[] raw) {
        List<byte[]> frames = new ArrayList<byte[]>();
        int start = 0;
        // A frame ends after each CR LF: "A\r\nB\r\n" gives "A\r\n" and "B\r\n". Bytes after the
        // last CR LF, or a file with none, give no frame. Starting at 1 keeps raw[i - 1] in range.
        for (int i = 1; i < raw.length; i++) {
            if (raw[i - 1] == '\r' && raw[i] == '\n') {
                frames.add(Arrays.copyOfRange(raw, start, i + 1));
                start = i + 1;
            }
        }
        return frames;
    }

    /** A manager that parses the frames of the package and pushes them to this printer. */
    public TelemetryManager startManager(InstrumentPackage pkg) throws DacnetException {
        TelemetryManager telemetryManager = new TelemetryManager(this, true);
        telemetryManager.addSciencePackage(pkg);
        for (TelemetryFrameDefn frameDefn : pkg.getTelemetryFrameDefns()) {
            // Registers this printer under each definition's parent identifier and its own, so it
            // receives every frame type of the package.
            telemetryManager.registerFrameConsumer(this, frameDefn.getParent().getIdentifier(),
                    frameDefn.getIdentifier(), true);
        }
        return telemetryManager;
    }

    /** Waits (30 s at most) until this many frames in all have been printed. */
    public synchronized boolean awaitFrames(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // wait releases the monitor so that pushSensorValues can count. The one-second wake
        // rechecks the deadline, and false is returned when 30 s pass short of the count.
        while (frameCount < count && System.currentTimeMillis() < end) {
            wait(1000);
        }
        return frameCount >= count;
    }

    /** Stops the acquisition of the package and waits (30 s at most) until it tells it has stopped. */
    public boolean stop(TelemetryManager telemetryManager, String pkgId) throws InterruptedException {
        // The latch is made before stopAcquisition, so acquireStopped finds it even if the manager
        // reports the stop at once. await returns false after 30 s with no report.
        stopped = new CountDownLatch(1);
        telemetryManager.stopAcquisition(pkgId);
        return stopped.await(30, TimeUnit.SECONDS);
    }

    private static Object value(SortedMap<Integer, SensorValue> values, String identifier) {
        // Searches the values one by one by identifier; a sensor missing from the frame gives
        // null, printed as "null".
        for (SensorValue value : values.values()) {
            if (identifier.equals(value.getIdentifier())) {
                return value.getValue();
            }
        }
        return null;
    }

    public void pushSensorValues(String frameId, SortedMap<Integer, SensorValue> sensorValues, Date timeStamp) {
        // Printing stays outside the lock; only the count and the wake-up of awaitFrames need the
        // monitor.
        System.out.println(label + " frame " + frameId + ": NITRATE " + value(sensorValues, "NITRATE")
                + " uMol/L, PRESS " + value(sensorValues, "PRESS") + " dbar");
        synchronized (this) {
            frameCount++;
            notifyAll();
        }
    }

    public void pushFrameCounterError(String frameId, boolean wrapped, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        System.out.println(label + " frame " + frameId + ": frame counter error");
    }

    public void pushInvalidFrameError(String frameId, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        System.out.println(label + " frame " + frameId + ": invalid frame");
    }

    public void pushCheckSumFrameError(String frameId, byte[] checksum, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        System.out.println(label + " frame " + frameId + ": checksum error");
    }

    public void pushErrorFrameValues(String frameId, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        System.out.println(label + " frame " + frameId + ": frame with errors");
    }

    public void pushShutdownNotification(String frameId, long framesProcessed) {
    }

    public boolean applyFit() {
        return true;
    }

    public void sourceLostByteCount(String sourceId, int lostBytes) {
        System.out.println(label + " source " + sourceId + ": " + lostBytes + " bytes skipped");
    }

    public void sourceFrameCount(String sourceId, long frameCount, int frameSize) {
    }

    public void loggedFrameCount(String sourceId, long frameCount) {
    }

    public void writeLogFileHeader(FileDestination logFile, Date time, InstrumentPackage pkg, Collection<String> ids) {
    }

    public void acquireStopped(InstrumentPackage pkg, long durationSeconds) {
        System.out.println(label + " acquisition of " + pkg.getIdentifier() + " stopped");
        stopped.countDown();
    }
}

/*
 * Replays the raw test file through a TelemetryManager and checks what reaches a frame consumer.
 * One Recorder is registered for every telemetry frame definition of the package, and the test
 * thread waits on the source's wait object until the file has been read. Acquisition is then
 * stopped and the dispatch queue drained, in that order, so that every frame has been pushed
 * before the checks. The checks cover the order of frame ids, that there are no error pushes, and
 * chosen sensor values of three frames.
 */
package com.lorremex.dacnet.tam;

import static org.junit.Assert.assertEquals;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Replays the test raw file through FileSource and TelemetryManager, joined as ProSoft and the
 * viewer join them, and checks the parsed frames against the raw text.
 */
public class FileReplayTest {

    private static final String TESTDATA = "../004_dacnet/src/test/resources/testdata/";

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "FileReplayTest", null);
    }

    /** Keeps the frame id and a copy of the values of every frame pushed, in order. */
    private static class Recorder implements ParsedFrameConsumer {
        /**
         * Synchronized lists, because pushes may arrive on a thread other than the test thread
         * that reads the lists afterwards.
         */
        final List<String> frameIds = Collections.synchronizedList(new ArrayList<String>());
        final List<SortedMap<Integer, SensorValue>> values =
                Collections.synchronizedList(new ArrayList<SortedMap<Integer, SensorValue>>());
        /**
         * Every kind of error push lands here, so a single empty-list check covers all of them.
         */
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

        public void pushSensorValues(String frameId, SortedMap<Integer, SensorValue> sensorValues, Date timeStamp) {
            frameIds.add(frameId);
            // The pushed map is cleared after the push, so a copy is kept.
            values.add(new TreeMap<Integer, SensorValue>(sensorValues));
        }

        public void pushFrameCounterError(String frameId, boolean wrapped, SortedMap<Integer, SensorValue> v, Date t) {
            errors.add(frameId);
        }

        public void pushInvalidFrameError(String frameId, SortedMap<Integer, SensorValue> v, Date t) {
            errors.add(frameId);
        }

        public void pushCheckSumFrameError(String frameId, byte[] csum, SortedMap<Integer, SensorValue> v, Date t) {
            errors.add(frameId);
        }

        public void pushErrorFrameValues(String frameId, SortedMap<Integer, SensorValue> v, Date t) {
            errors.add(frameId);
        }

        public void pushShutdownNotification(String frameId, long framesProcessed) {
        }

        public boolean applyFit() {
            return true;
        }
    }

    /**
     * Ignores every front-end event; this test reads only the pushed frames.
     */
    private static class Listener implements FrontEndListener {
        public void sourceLostByteCount(String id, int lost) {
        }

        public void sourceFrameCount(String id, long count, int size) {
        }

        public void loggedFrameCount(String id, long count) {
        }

        public void writeLogFileHeader(FileDestination f, Date t, InstrumentPackage p, Collection<String> ids) {
        }

        public void acquireStopped(InstrumentPackage p, long duration) {
        }
    }

    /**
     * Looks up the value at a sensor sequence number and widens it to double. It throws
     * NullPointerException when the frame has no value at that sequence, and ClassCastException
     * when the value is not a Number.
     */
    private static double number(SortedMap<Integer, SensorValue> frame, int sequence) {
        return ((Number) frame.get(sequence).getValue()).doubleValue();
    }

    @Test(timeout = 60000)
    public void replaysRawFileIntoFrameConsumer() throws Exception {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        loader.readConfiguration(new File(TESTDATA + "ISUS0123.xml"));
        InstrumentPackage pkg = loader.createInstrumentPkg();

        TelemetryManager telemetryManager = new TelemetryManager(new Listener(), true);
        telemetryManager.addSciencePackage(pkg);
        Recorder recorder = new Recorder();
        // Keyed by the parent instrument's id and the frame's own id, so every frame type of every
        // instrument feeds the same recorder.
        for (TelemetryFrameDefn frameDefn : pkg.getTelemetryFrameDefns()) {
            telemetryManager.registerFrameConsumer(recorder, frameDefn.getParent().getIdentifier(),
                    frameDefn.getIdentifier(), true);
        }

        FileSource source = new FileSource(new File(TESTDATA + "ISUS0123.raw"), false);
        // Fetched before attaching and starting so the test holds the object the source notifies
        // at end of file.
        Object fileEnd = source.getWaitObject();
        telemetryManager.attachPackage(pkg.getIdentifier(), source);
        // The monitor is taken before the start so the end-of-file notice of this short file
        // cannot come before the wait.
        synchronized (fileEnd) {
            telemetryManager.startAcquisition(pkg.getIdentifier());
            // wait releases the monitor, so the source's end-of-file notice can get in and wake
            // this thread.
            fileEnd.wait();
        }
        telemetryManager.stopAcquisition(pkg.getIdentifier());
        // Stop first, then drain the queue, so frames still queued after the file end reach the
        // recorder before the checks.
        telemetryManager.waitForDispatchQueue();
        telemetryManager.shutDown();

        // List equality compares contents only, so the synchronized list equals the empty list
        // whenever nothing was recorded.
        assertEquals(Collections.emptyList(), recorder.errors);
        // Two groups, each one dark frame followed by three light frames, in file order.
        assertEquals(Arrays.asList("SATNDF", "SATNLF", "SATNLF", "SATNLF",
                "SATNDF", "SATNLF", "SATNLF", "SATNLF"), recorder.frameIds);
        // NITRATE (3), PRESS (6), UV 220 nm (8) and UV 238 nm (14) of the first dark, first light and
        // last frames.
        SortedMap<Integer, SensorValue> dark = recorder.values.get(0);
        SortedMap<Integer, SensorValue> light = recorder.values.get(1);
        SortedMap<Integer, SensorValue> last = recorder.values.get(7);
        assertEquals(25.31, number(dark, 3), 1e-9);
        assertEquals(10.0, number(dark, 6), 1e-9);
        // A delta of 0 demands exact equality for the integer counts.
        assertEquals(1009, number(dark, 8), 0);
        assertEquals(25.33, number(light, 3), 1e-9);
        assertEquals(14206, number(light, 8), 0);
        assertEquals(25.45, number(last, 3), 1e-9);
        assertEquals(13.5, number(last, 6), 1e-9);
        assertEquals(36824, number(last, 14), 0);
        // The UV value at sequence 8 carries the wavelength "220" as its identifier.
        assertEquals("220", light.get(8).getIdentifier());
    }
}

/*
 * Checks that stopping an acquisition straight after starting it still produces a stop notice. An
 * instrument package is built from the test configuration and given to a TelemetryManager, and a
 * FileSource over the raw test file is attached to it. Run and Stop are then called back to back.
 * The test passes when the listener's acquireStopped call releases the latch within ten seconds.
 */
package com.lorremex.dacnet.tam;

import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.jaxbConfig.InstrumentPkgConfigurationLoader;
import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stops an acquisition as soon as it is started, as a user does who presses Stop right after Run.
 */
public class AcquisitionStopTest {

    /**
     * Relative to the working directory, so the test must run from its own module directory to
     * reach the sibling module's test data.
     */
    private static final String TESTDATA = "../004_dacnet/src/test/resources/testdata/";

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "AcquisitionStopTest", null);
    }

    @Test(timeout = 60000)
    public void stopRightAfterStartIsReported() throws Exception {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        loader.readConfiguration(new File(TESTDATA + "ISUS0123.xml"));
        InstrumentPackage pkg = loader.createInstrumentPkg();

        // A count of one: the first acquireStopped call releases the waiting test thread.
        final CountDownLatch stopped = new CountDownLatch(1);
        TelemetryManager telemetryManager = new TelemetryManager(new FrontEndListener() {
            public void sourceLostByteCount(String id, int lost) {
            }

            public void sourceFrameCount(String id, long count, int size) {
            }

            public void loggedFrameCount(String id, long count) {
            }

            public void writeLogFileHeader(FileDestination f, Date t, InstrumentPackage p, Collection<String> ids) {
            }

            public void acquireStopped(InstrumentPackage p, long duration) {
                stopped.countDown();
            }
        }, true);
        telemetryManager.addSciencePackage(pkg);
        telemetryManager.attachPackage(pkg.getIdentifier(),
                new FileSource(new File(TESTDATA + "ISUS0123.raw"), false));

        telemetryManager.startAcquisition(pkg.getIdentifier());
        // Called without waiting for any data, so the stop may come before a single frame is read;
        // only the stop notice is checked.
        telemetryManager.stopAcquisition(pkg.getIdentifier());

        // await returns false when ten seconds pass without the callback, and that fails the
        // assertion; the 60 s test timeout bounds the whole run.
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        telemetryManager.shutDown();
    }
}

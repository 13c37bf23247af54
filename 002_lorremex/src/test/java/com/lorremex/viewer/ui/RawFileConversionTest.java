package com.lorremex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.dataProc.DECIMALHOUR;
import com.lorremex.dacnet.dataProc.YYYYDDD;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.viewer.FileDataConverter;
import com.lorremex.viewer.listener.FrameCountListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The conversion that File > Convert Raw Files to CSV runs, with the converter set up as
 * ConvertFileAction sets it up, here for two logged raw files and a single output file per frame
 * definition.
 */
public class RawFileConversionTest {

    private static final File PACKAGE = new File("../004_dacnet/src/test/resources/testdata/ISUS0123.xml");
    private static final File LOGGED_RAW = new File("../014_viewer/src/test/resources/testdata/ISUS0123-logged.raw");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CountDownLatch bothStopped = new CountDownLatch(2);

    @Test
    public void twoRawFilesGoIntoOneFilePerFrameDefinition() throws Exception {
        EventLog.instance().initalize("test", "RawFileConversionTest", null);
        Logger.getRootLogger().setLevel(Level.INFO);
        File first = tmp.newFile("first.raw");
        File second = tmp.newFile("second.raw");
        Files.copy(LOGGED_RAW.toPath(), first.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(LOGGED_RAW.toPath(), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File outputFolder = tmp.newFolder("csv");
        // left by an earlier conversion: replaced, not appended to
        Files.write(new File(outputFolder, "ISUS0123-SATNDF.csv").toPath(), "old\n".getBytes());

        InstrumentPackage pkg = InstrumentPkgConfig.getInstance().readPackageFile(PACKAGE, true);
        for (Sensor sensor : pkg.getSensorsBySimpleId("DATE", true)) {
            ((YYYYDDD) sensor.getFitType()).setTimeZone("UTC");
        }
        for (Sensor sensor : pkg.getSensorsBySimpleId("TIME", true)) {
            ((DECIMALHOUR) sensor.getFitType()).setTimeZone("UTC");
        }
        FileDataConverter.deleteSinglePerFrameOutputFiles(pkg, outputFolder);
        FrameCountListener listener = new FrameCountListener() {
            public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
            }

            public void sourceLostByteCount(String sourceID, long totalBytes) {
            }

            public void acquisitionStopped(File rawFile) {
                bothStopped.countDown();
            }
        };
        for (File rawFile : new File[] { first, second }) {
            FileDataConverter converter = new FileDataConverter(rawFile, pkg, ",", true, true, true, true, null, listener);
            converter.addConvertAllFrames();
            converter.convertDataFrames(outputFolder);
        }

        // each acquisition reports its end, and then its files are closed, on a thread of its own
        assertTrue(bothStopped.await(10, TimeUnit.SECONDS));
        // one header, then the 2 dark and 6 light frames of each file in file order
        List<String> dark = readLines(new File(outputFolder, "ISUS0123-SATNDF.csv"), 1 + 2 * 2);
        List<String> light = readLines(new File(outputFolder, "ISUS0123-SATNLF.csv"), 1 + 2 * 6);
        assertEquals("DATE,TIME,NITRATE,SALINITY,T_INT,PRESS,UV(217),UV(220),UV(223),UV(226),UV(229),"
                + "UV(232),UV(235),UV(238),DATETAG,TIMETAG2", light.get(0));
        assertEquals("1705276800000,43201000,25.330000,33.512000,18.280000,10.500000,"
                + "9843,14206,19869,25423,30116,33679,35903,36866,2024015,12.0003", light.get(1));
        assertEquals(light.subList(1, 7), light.subList(7, 13));
        assertEquals(dark.subList(1, 3), dark.subList(3, 5));
    }

    /** The lines of the file once it holds as many, or after 10 s. */
    private static List<String> readLines(File file, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<String> lines = Files.readAllLines(file.toPath());
        while (lines.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            lines = Files.readAllLines(file.toPath());
        }
        assertEquals(count, lines.size());
        return lines;
    }
}

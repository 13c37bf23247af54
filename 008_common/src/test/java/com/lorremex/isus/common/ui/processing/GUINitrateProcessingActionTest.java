/*
 * Runs the processing action end to end on a logged raw file with temperature and salinity
 * correction, then reads the SATNPRO frames back from the CSV it writes. The test builds a copy of
 * the calibration file with a calibration-temperature header and fills two measurement services
 * from the same time-stamped rows. It then attaches a capturing appender to the root logger and
 * calls actionPerformed, so any ERROR logged during processing fails the test. All output goes to
 * a temporary folder that JUnit removes after the test.
 */
package com.lorremex.isus.common.ui.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.processing.AbsorbanceCalcMethod;
import com.lorremex.isus.processing.NitrateProcessingParams;
import com.lorremex.isus.processing.SimpleMeasurementService;
import com.lorremex.shared.util.InstrumentPkgConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The processing window's run of a logged raw file with the temperature and salinity correction
 * (advanced UI): the action it builds, with the temperature and salinity services filled from the
 * rows of the temperature/salinity file.
 */
public class GUINitrateProcessingActionTest {

    /**
     * These paths are relative to the working directory, so the test expects to run from its
     * module folder with the sibling modules beside it.
     */
    private static final File PACKAGE = new File("../004_dacnet/src/test/resources/testdata/ISUS0123.xml");
    private static final File LOGGED_RAW = new File("../014_viewer/src/test/resources/testdata/ISUS0123-logged.raw");
    private static final File CAL_FILE = new File("../007_isus/src/test/resources/ISUS0123A.CAL");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The appender added to the root logger fills this list; it is checked only after the action
     * has run.
     */
    private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "GUINitrateProcessingActionTest", null);
        // At INFO, events of INFO and above reach the capturing appender; the final loop fails
        // only on ERROR or worse.
        Logger.getRootLogger().setLevel(Level.INFO);
    }

    /**
     * The calibration was made at 20 C, and the first light frame holds 20 uMol/L of nitrate with
     * the sea-water spectrum of the calibration file once: at 20 C and salinity 1 the correction
     * gives that nitrate back. Each frame takes the row nearest in time.
     */
    @Test
    public void correctsEveryLightFrameWithTheNearestTemperatureAndSalinity() throws Exception {
        List<String> cal = new ArrayList<String>(Files.readAllLines(CAL_FILE.toPath(), StandardCharsets.US_ASCII));
        // Inserts the header at list index 4, after the first four lines, giving the 20 C
        // calibration temperature that the correction is measured against.
        cal.add(4, "H,T_CAL_SWA 20.0,,,");
        File calFile = tmp.newFile("ISUS0123T.CAL");
        Files.write(calFile.toPath(), cal, StandardCharsets.US_ASCII);

        SimpleMeasurementService temperature = new SimpleMeasurementService("Temp");
        SimpleMeasurementService salinity = new SimpleMeasurementService("Sal");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Two rows ten seconds apart share a temperature but carry salinity 1.0 and then 2.0, so
        // the salinity column shows which row a frame matched. The frame at 12:00:01 is 1 s from
        // the first row, and the one at 12:00:06 is 4 s from the second against 6 s from the
        // first.
        for (String[] row : new String[][] { { "2024-01-15 12:00:00", "20.0", "1.0" }, { "2024-01-15 12:00:10", "20.0", "2.0" } }) {
            temperature.addMeasurement(format.parse(row[0]), new Double(row[1]));
            salinity.addMeasurement(format.parse(row[0]), new Double(row[2]));
        }

        InstrumentPackage pkg = InstrumentPkgConfig.getInstance().readPackageFile(PACKAGE, true);
        CalibrateBean calBean = new CalFileParser(calFile, true).getCalibrationBean();
        File outDir = tmp.newFolder("out");
        // Added only after setup, so it catches just what is logged while the action runs.
        Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event);
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });

        GUINitrateProcessingAction action = new GUINitrateProcessingAction(new NitrateProcessingParams(), pkg, calBean,
                outDir, true, false, true, true, temperature, salinity, AbsorbanceCalcMethod.KEN_JOHNSON);
        action.setDataFile(LOGGED_RAW);
        // The CSV is read as soon as this returns, so the test relies on the processing finishing
        // inside this call.
        action.actionPerformed(null);

        List<String[]> frames = new ArrayList<String[]>();
        // The output is named from the raw file's base name plus _pro.csv; only lines starting
        // with SATNPRO count as frames.
        for (String line : Files.readAllLines(new File(outDir, "ISUS0123-logged_pro.csv").toPath(), StandardCharsets.US_ASCII)) {
            if (line.startsWith("SATNPRO")) {
                frames.add(line.split(","));
            }
        }
        assertEquals(6, frames.size());
        // header, date, time, temperature, salinity, instrument nitrate, processed nitrate, baseline
        assertEquals("12:00:01.000", frames.get(0)[2]);
        assertEquals(20.0, Double.parseDouble(frames.get(0)[3]), 1e-9);
        assertEquals(1.0, Double.parseDouble(frames.get(0)[4]), 1e-9);
        assertEquals(20.0, Double.parseDouble(frames.get(0)[6]), 0.01);
        assertEquals("12:00:06.000", frames.get(4)[2]);
        assertEquals(2.0, Double.parseDouble(frames.get(4)[4]), 1e-9);

        // Any event at ERROR or above fails the test, with its message as the failure text.
        for (LoggingEvent event : events) {
            assertTrue(event.getRenderedMessage(), event.getLevel().toInt() < Level.ERROR_INT);
        }
    }
}

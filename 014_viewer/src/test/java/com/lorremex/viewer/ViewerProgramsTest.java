package com.lorremex.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the viewer programs as a user does, each in its own JVM (the extractor ends with
 * System.exit), from a work folder holding etc/log4j.properties and a copy of
 * ISUS0123-logged.raw: the frames of the shared test raw file (2 dark SATNDF and 6 light SATNLF
 * frames) each followed by its time stamp, one second apart from 2024-01-15 12:00:00.
 */
public class ViewerProgramsTest {

    private static final String TESTDATA = "../004_dacnet/src/test/resources/testdata/";
    private static final String PACKAGE_FILE = new File(TESTDATA + "ISUS0123.xml").getAbsolutePath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File workDir;
    private byte[] frameBytes;
    private List<String> frames;
    private String output;

    @Before
    public void setUp() throws IOException {
        workDir = tmp.getRoot();
        Path etc = Files.createDirectory(workDir.toPath().resolve("etc"));
        Files.copy(Paths.get("etc/log4j.properties"), etc.resolve("log4j.properties"));

        frameBytes = Files.readAllBytes(Paths.get(TESTDATA + "ISUS0123.raw"));
        frames = Arrays.asList(new String(frameBytes, StandardCharsets.US_ASCII).split("\r\n"));
        Files.copy(Paths.get("src/test/resources/testdata/ISUS0123-logged.raw"),
                workDir.toPath().resolve("logged.raw"));
    }

    @Test
    public void mainConvertsEveryFrameIntoCsvRows() throws Exception {
        int exitCode = run(Main.class, PACKAGE_FILE, "logged.raw");
        assertEquals(output, 0, exitCode);

        checkRows("SATNDF", Files.readAllLines(workDir.toPath().resolve("logged.raw-ISUS0123-SATNDF.csv")));
        checkRows("SATNLF", Files.readAllLines(workDir.toPath().resolve("logged.raw-ISUS0123-SATNLF.csv")));
    }

    @Test
    public void extractorCopiesHeaderAndDataBytesOfEveryFrame() throws Exception {
        int exitCode = run(FileDataExtractor.class, PACKAGE_FILE, "logged.raw", "mySat");
        assertEquals(output, 0, exitCode);

        // Every frame, header and data, without the time stamps: the shared raw file itself.
        assertArrayEquals(frameBytes, Files.readAllBytes(workDir.toPath().resolve("mySat-ISUS0123.raw")));
    }

    @Test
    public void extractorWithTooFewArgumentsPrintsUsage() throws Exception {
        int exitCode = run(FileDataExtractor.class, PACKAGE_FILE, "logged.raw");
        assertEquals(output, 1, exitCode);
        assertEquals("Usage: com.lorremex.viewer.FileDataExtractor Instrument-Package-XML-File "
                + "Lorremex-Raw-Data-File Output-Raw-Data-File-Prefix", output.trim());
    }

    @Test
    public void mainWithMissingPackageFileReportsFailure() throws Exception {
        run(Main.class, "missing.xml", "logged.raw");
        assertTrue(output, output.startsWith("Failed to Create Instrument Package: "));
        assertEquals(0, workDir.list((dir, name) -> name.endsWith(".csv")).length);
    }

    /**
     * One row per frame of the type, in file order: fields DATE to UV(238) hold the frame's values
     * after its header, DATETAG and TIMETAG2 the date and decimal hours of the frame's stamp
     * (frame i of the file is stamped i seconds after 12:00:00).
     */
    private void checkRows(String frameId, List<String> rows) {
        List<Integer> stampSeconds = new ArrayList<Integer>();
        List<String[]> values = new ArrayList<String[]>();
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).startsWith(frameId)) {
                stampSeconds.add(i);
                values.add(frames.get(i).split(","));
            }
        }
        assertEquals("DATE,TIME,NITRATE,SALINITY,T_INT,PRESS,UV(217),UV(220),UV(223),UV(226),UV(229),"
                + "UV(232),UV(235),UV(238),DATETAG,TIMETAG2", rows.get(0));
        assertEquals(values.size() + 1, rows.size());
        for (int r = 0; r < values.size(); r++) {
            String[] row = rows.get(r + 1).split(",");
            String[] frame = values.get(r);
            assertEquals(16, row.length);
            // DATE and TIME are fitted to milliseconds; the other fields keep the frame's values.
            for (int field = 2; field < 14; field++) {
                assertEquals(Double.parseDouble(frame[field + 1]), Double.parseDouble(row[field]), 1e-6);
            }
            assertEquals("2024015", row[14]);
            assertEquals(12 + stampSeconds.get(r) / 3600.0, Double.parseDouble(row[15]), 1e-4);
        }
    }

    private int run(Class<?> program, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(program.getName());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(program.getSimpleName() + " did not end", process.waitFor(2, TimeUnit.MINUTES));
        return process.exitValue();
    }
}

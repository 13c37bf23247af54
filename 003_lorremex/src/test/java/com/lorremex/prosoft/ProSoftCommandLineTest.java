package com.lorremex.prosoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Runs ProSoft.main as a user does, in its own JVM (it ends with System.exit), from a work folder
 * holding etc/dacnetLog4j.properties and the test files of src/test/resources/testdata.
 *
 * profile.raw holds one dark frame (UV counts averaging 1000) and nine light frames one second
 * apart with PRESS 10.0, 10.5, 11.0, 11.5, 12.0, 11.5, 11.0, 10.5, 10.0 dbar, NITRATE 20.0, 20.5,
 * 21.0, 21.5, 22.0, 23.5, 24.0, 24.5, 25.0 and UV 217.14 counts 4000 down to 3200 in steps of 100.
 * ISUS0123.CAL gives 217.14 nm the reference 30000. With 0.5 dbar bins every bin lands on a frame.
 */
public class ProSoftCommandLineTest {

    private static final String TESTDATA = "src/test/resources/testdata/";
    private static final String[] TEST_FILES = { "ISUS0123-profile.xml", "profile.param", "profile.raw",
            "ISUS0123.CAL" };

    private static final double[] NITRATE = { 20.0, 20.5, 21.0, 21.5, 22.0, 23.5, 24.0, 24.5, 25.0 };
    private static final double[] UV_217_COUNTS = { 4000, 3900, 3800, 3700, 3600, 3500, 3400, 3300, 3200 };
    private static final double DARK_AVERAGE = 1000;
    private static final double REFERENCE_217 = 30000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File workDir;
    private String output;

    @Before
    public void setUp() throws IOException {
        workDir = tmp.getRoot();
        Path etc = Files.createDirectory(workDir.toPath().resolve("etc"));
        Files.copy(Paths.get("etc/dacnetLog4j.properties"), etc.resolve("dacnetLog4j.properties"));
        for (String name : TEST_FILES) {
            Files.copy(Paths.get(TESTDATA + name), workDir.toPath().resolve(name));
        }
    }

    @Test
    public void writesDepthInterpolationOfDownAndUpCast() throws Exception {
        int exitCode = runProSoft("profile.param");
        assertEquals(output, 0, exitCode);

        List<String> lines = Files.readAllLines(new File(workDir, "profile_depth_interpolation.dat").toPath());
        // The down cast runs from the first frame to the deepest one (frames 0-4), the up cast from
        // the deepest one to the last (frames 4-8).
        checkCast(lines, "DOWNCAST DATA", new String[] { "10.00", "10.50", "11.00", "11.50", "12.00" }, 0);
        checkCast(lines, "UPCAST DATA", new String[] { "12.00", "11.50", "11.00", "10.50", "10.00" }, 4);
    }

    @Test
    public void missingParameterKeyStopsWithErrorMessage() throws Exception {
        Path params = workDir.toPath().resolve("nocast.param");
        List<String> kept = new ArrayList<String>();
        for (String line : Files.readAllLines(workDir.toPath().resolve("profile.param"))) {
            if (!line.startsWith("cast_sensitivity")) {
                kept.add(line);
            }
        }
        Files.write(params, kept);

        int exitCode = runProSoft("nocast.param");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.startsWith("An error occured during data processing."));
        assertFalse(new File(workDir, "profile_depth_interpolation.dat").exists());
        String log = new String(Files.readAllBytes(workDir.toPath().resolve("eventlogs/prosoftEngineLog.log")),
                StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Processing parameters error. No entry for"));
    }

    @Test
    public void noFramesOfTheChosenSyntaxStopsWithErrorMessage() throws Exception {
        // the package's light and dark frames are ASCII
        String params = new String(Files.readAllBytes(workDir.toPath().resolve("profile.param")),
                StandardCharsets.US_ASCII);
        Files.write(workDir.toPath().resolve("binary.param"), params
                .replace("process_ascii_frames=true", "process_ascii_frames=false").getBytes(StandardCharsets.US_ASCII));

        int exitCode = runProSoft("binary.param");
        assertEquals(output, 1, exitCode);
        assertTrue(output, output.startsWith("An error occured during data processing."));
        String log = new String(Files.readAllBytes(workDir.toPath().resolve("eventlogs/prosoftEngineLog.log")),
                StandardCharsets.UTF_8);
        assertTrue(log, log.contains("No light data present."));
    }

    @Test
    public void badFrameIsSkippedAndTheRestProcessed() throws Exception {
        Path raw = workDir.toPath().resolve("profile.raw");
        List<String> lines = Files.readAllLines(raw, StandardCharsets.US_ASCII);
        // the third light frame (PRESS 11.00) gets a count that is not a number, and NITRATE 99
        lines.set(3, lines.get(3).replace(",21.00,", ",99.00,").replace(",3800,", ",x12,"));
        Files.write(workDir.toPath().resolve("cast.raw"), String.join("\r\n", lines).concat("\r\n")
                .getBytes(StandardCharsets.US_ASCII));

        int exitCode = runProSoft("profile.param", "cast.raw");
        assertEquals(output, 0, exitCode);
        List<String> out = Files.readAllLines(new File(workDir, "cast_depth_interpolation.dat").toPath());
        List<String[]> ancillary = table(out, out.indexOf("DOWNCAST DATA"), "ANCILLARY VALUES", true);
        // 11.00 dbar is interpolated between the good frames at 10.50 and 11.50, not read from the bad one
        assertEquals("11.00", ancillary.get(3)[0]);
        assertEquals((NITRATE[1] + NITRATE[3]) / 2, Double.parseDouble(ancillary.get(3)[2]), 1e-8);
    }

    @Test
    public void lightFrameAfterTwoDarkFramesUsesTheLatestDark() throws Exception {
        Path raw = workDir.toPath().resolve("profile.raw");
        List<String> lines = new ArrayList<String>(Files.readAllLines(raw, StandardCharsets.US_ASCII));
        // two dark frames, UV counts 1500 and then 2000, between the first and second light frame
        lines.add(2, "SATNDF0123,2024015,12.000400,0.00,33.512,18.27,1500,1500,1500,1500,1500,1500,1500,1500");
        lines.add(3, "SATNDF0123,2024015,12.000500,0.00,33.512,18.27,2000,2000,2000,2000,2000,2000,2000,2000");
        Files.write(workDir.toPath().resolve("darks.raw"), String.join("\r\n", lines).concat("\r\n")
                .getBytes(StandardCharsets.US_ASCII));

        int exitCode = runProSoft("profile.param", "darks.raw");
        assertEquals(output, 0, exitCode);
        List<String> out = Files.readAllLines(new File(workDir, "darks_depth_interpolation.dat").toPath());
        List<String[]> absorbance = table(out, out.indexOf("DOWNCAST DATA"), "ABSORBANCE VALUES", false);
        int uv217 = Arrays.asList(absorbance.get(0)).indexOf("UV_217.14");
        // 10.50 dbar is the second light frame, taken after both new dark frames
        assertEquals("10.50", absorbance.get(2)[0]);
        assertEquals(Math.log10(REFERENCE_217 / (UV_217_COUNTS[1] - 2000)),
                Double.parseDouble(absorbance.get(2)[uv217]), 1e-8);
    }

    /**
     * Checks the bins of one cast: the depth column, NITRATE among the ancillary values and the
     * UV 217.14 absorbance, log10(reference / (light counts - dark average)).
     */
    private void checkCast(List<String> lines, String cast, String[] depths, int firstFrame) {
        int start = lines.indexOf(cast);
        assertTrue(cast, start >= 0);

        List<String[]> ancillary = table(lines, start, "ANCILLARY VALUES", true);
        assertEquals(Arrays.asList("PRESS", "TIME", "NITRATE"), Arrays.asList(ancillary.get(0)));
        List<String[]> absorbance = table(lines, start, "ABSORBANCE VALUES", false);
        int uv217 = Arrays.asList(absorbance.get(0)).indexOf("UV_217.14");
        assertTrue(uv217 > 1);

        assertEquals(depths.length + 1, ancillary.size());
        assertEquals(depths.length + 1, absorbance.size());
        for (int bin = 0; bin < depths.length; bin++) {
            int frame = firstFrame + bin;
            String[] ancRow = ancillary.get(bin + 1);
            String[] absRow = absorbance.get(bin + 1);
            assertEquals(depths[bin], ancRow[0]);
            assertEquals(depths[bin], absRow[0]);
            assertEquals(NITRATE[frame], Double.parseDouble(ancRow[2]), 1e-8);
            double expected = Math.log10(REFERENCE_217 / (UV_217_COUNTS[frame] - DARK_AVERAGE));
            assertEquals(expected, Double.parseDouble(absRow[uv217]), 1e-8);
        }
    }

    /**
     * Rows of the table under heading, after start: the column names, then one row per bin (a
     * units row under the names is skipped).
     */
    private static List<String[]> table(List<String> lines, int start, String heading, boolean hasUnits) {
        int at = lines.subList(start, lines.size()).indexOf(heading) + start + 1;
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(lines.get(at).split("\t"));
        for (at += hasUnits ? 2 : 1; at < lines.size() && !lines.get(at).isEmpty(); at++) {
            rows.add(lines.get(at).split("\t"));
        }
        return rows;
    }

    private int runProSoft(String paramsFile) throws Exception {
        return runProSoft(paramsFile, "profile.raw");
    }

    private int runProSoft(String paramsFile, String rawFile) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                ProSoft.class.getName(), workDir.getAbsolutePath(), "ISUS0123-profile.xml", paramsFile,
                rawFile);
        File console = new File(workDir, "console.txt");
        builder.directory(workDir).redirectErrorStream(true).redirectOutput(console);
        Process process = builder.start();
        boolean ended = process.waitFor(2, TimeUnit.MINUTES);
        process.destroyForcibly();
        output = new String(Files.readAllBytes(console.toPath()), StandardCharsets.UTF_8);
        assertTrue("ProSoft did not end: " + output, ended);
        return process.exitValue();
    }
}

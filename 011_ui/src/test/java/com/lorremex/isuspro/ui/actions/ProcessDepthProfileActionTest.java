/*
 * Copies the test cast's files into a temporary folder, loads the instrument package and
 * parameters from them, and points the parameters at the copied calibration file. It then runs the
 * processing action once, with a listener that records the completed file name and sums progress
 * increments. The checks are that the name and the byte total match, and that the output holds a
 * down-cast section before an up-cast section, each with a 12.00 row at a fixed offset from its
 * ancillary header.
 */
package com.lorremex.isuspro.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.ParametersLoader;
import com.lorremex.prosoft.ProSoft;
import com.lorremex.prosoft.util.ProfileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profiling dashboard's processing of a raw profile, through the action that the dashboard
 * runs: ProSoft's test cast (part 003) with a down and an up cast.
 */
public class ProcessDepthProfileActionTest {

    /**
     * This path is relative to the working directory, so the test must run from a directory that
     * sits beside the 003_lorremex one.
     */
    private static final String TESTDATA = "../003_lorremex/src/test/resources/testdata/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are fields rather than locals because the anonymous listener assigns them. JUnit
     * builds a new instance for each test, so they start as null and 0.
     */
    private String completed;
    private int progress;

    @Test
    public void writesBothCastsAndReportsTheFile() throws Exception {
        for (String name : new String[] { "ISUS0123-profile.xml", "profile.param", "profile.raw", "ISUS0123.CAL" }) {
            Files.copy(Paths.get(TESTDATA + name), tmp.getRoot().toPath().resolve(name));
        }
        InstrumentPackage pkg = ProSoft.readInstrumentPackageXML(tmp.getRoot().toPath().resolve("ISUS0123-profile.xml").toFile());
        Parameters params = new ParametersLoader(new File(tmp.getRoot(), "profile.param")).getParameters();
        // the dashboard sets the calibration file that the user chose
        params.setIsusCalibrationFile(new File(tmp.getRoot(), "ISUS0123.CAL").getPath());
        File raw = new File(tmp.getRoot(), "profile.raw");
        File output = ProfileUtils.getOutputFileName(raw);

        FileProcessListener listener = new FileProcessListener() {
            public void updateProgress(String processMessage) {
            }

            public void fileComplete(String result) {
                completed = result;
            }

            public void incFileProgress(int newProgress) {
                progress += newProgress;
            }
        };
        // The assertions read the listener's fields straight after this call, so they rely on the
        // action finishing its work before it returns.
        new ProcessDepthProfileAction(pkg, params, raw, output, listener).actionPerformed(null);

        assertEquals(output.getName(), completed);
        // The progress increments must add up to the raw file's size in bytes.
        assertEquals(raw.length(), progress);
        List<String> lines = Files.readAllLines(output.toPath());
        int down = lines.indexOf("DOWNCAST DATA");
        int up = lines.indexOf("UPCAST DATA");
        assertTrue(down >= 0 && up > down);
        // the deepest bin, 12.00 dbar, ends the down cast and starts the up cast
        int ancillaryDown = lines.subList(down, up).indexOf("ANCILLARY VALUES") + down;
        // If a section had no ancillary header, indexOf would give -1, and the offset would be
        // counted from the line before that section.
        assertTrue(lines.get(ancillaryDown + 7).startsWith("12.00\t"));
        int ancillaryUp = lines.subList(up, lines.size()).indexOf("ANCILLARY VALUES") + up;
        assertTrue(lines.get(ancillaryUp + 3).startsWith("12.00\t"));
    }
}

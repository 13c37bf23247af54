package com.lorremex.isus.processing;

import static org.junit.Assert.assertEquals;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.util.InstrumentPkgConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NitrateProcessingActionTest {

    private static final File CAL_FILE = new File("src/test/resources/ISUS0123A.CAL");
    private static final File TESTDATA = new File("../004_dacnet/src/test/resources/testdata");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "NitrateProcessingActionTest", null);
    }

    /**
     * The raw file is replayed, every light frame is fitted against the dark frames and the cal
     * file, and one processed line per light frame is written. The cal file's reference spectrum
     * was made so that the first light frame holds 20 uMol/L of nitrate, the sea-water spectrum
     * once and the linear baseline 0.01 + 0.0001 * wavelength.
     */
    @Test
    public void rawFileGivesProcessedNitrate() throws Exception {
        InstrumentPackage pkg = InstrumentPkgConfig.getInstance().readPackageFile(new File(TESTDATA, "ISUS0123.xml"));
        CalibrateBean calBean = new CalFileParser(CAL_FILE, true).getCalibrationBean();
        boolean isISUS = ISUSUtils.isISUS(ISUSUtils.getNitrateInstrument(pkg));
        File outDir = tmp.newFolder("out");

        NitrateProcessingAction action = new NitrateProcessingAction(new NitrateProcessingParams(), pkg, calBean,
                outDir, true, false, isISUS, true, null, null, AbsorbanceCalcMethod.SIMPLE);
        action.setDataFile(new File(TESTDATA, "ISUS0123.raw"));
        action.actionPerformed(null);

        File[] out = outDir.listFiles();
        assertEquals(1, out.length);
        List<String> frames = new ArrayList<String>();
        List<String> header = null;
        for (String line : Files.readAllLines(out[0].toPath(), StandardCharsets.US_ASCII)) {
            if (line.startsWith("Frame Header")) {
                header = Arrays.asList(line.split(","));
            } else if (line.startsWith("SATNPRO")) {
                frames.add(line);
            }
        }
        assertEquals(6, frames.size());
        String[] first = frames.get(0).split(",");
        // header, date, time, instrument nitrate, processed nitrate, ASW, baseline terms
        assertEquals(25.33, Double.parseDouble(first[3]), 1e-9);
        assertEquals(20.0, Double.parseDouble(first[4]), 0.01);
        assertEquals(1.0, Double.parseDouble(first[5]), 1e-4);
        assertEquals(0.01, Double.parseDouble(first[header.indexOf("Constant")]), 1e-6);
        assertEquals(0.0001, Double.parseDouble(first[header.indexOf("Linear")]), 1e-8);
    }
}

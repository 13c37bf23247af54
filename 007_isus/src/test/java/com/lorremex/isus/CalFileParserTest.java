/*
 * Checks the test calibration file against the test instrument package. The first test runs the
 * same checks the application makes before using a cal file with a package, then reads back chosen
 * header fields and spectra from the parsed bean. The second test writes a copy with another
 * format version line and expects the constructor to reject it with a specific message.
 */
package com.lorremex.isus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalFileParserTest {

    /**
     * Both paths are relative to the working directory: the cal file sits in this module, the
     * package file in the sibling module's test data.
     */
    static final File CAL_FILE = new File("src/test/resources/ISUS0123A.CAL");
    static final File PKG_FILE = new File("../004_dacnet/src/test/resources/testdata/ISUS0123.xml");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "CalFileParserTest", null);
    }

    /** The cal file passes the checks the application makes before it uses it with a package. */
    @Test
    public void calFileFitsTestPackage() throws Exception {
        CalibrateBean bean = new CalFileParser(CAL_FILE, true).getCalibrationBean();
        InstrumentPackage pkg = InstrumentPkgConfig.getInstance().readPackageFile(PKG_FILE);
        Instrument isus = ISUSUtils.getNitrateInstrument(pkg);

        // Each check throws on a mismatch, so reaching the assertions means the serial numbers and
        // the light frame's species fit the cal file.
        new CalFileParser(CAL_FILE).validateCalibrationFile(8);
        Calibration.validateSerialNumbers(pkg, bean);
        ISUSUtils.checkLightFrameForChemicalSpecies(
                ISUSUtils.getLightNitrateFrame(isus, TransferMode.FULL_ASCII), bean.getSpeciesMap());

        assertEquals("123", bean.getSerialNumber());
        assertEquals("15-Jan-2024 10:30:00", bean.getCreationTime());
        // The column headers come back in column order.
        assertEquals("[NO3, ASW, Reference]", bean.getColumnHeaders().values().toString());
        assertEquals("[217.0, 220.0, 223.0, 226.0, 229.0, 232.0, 235.0, 238.0]",
                bean.getBaseReferenceSpectrum().keySet().toString());
        assertEquals(16740.13902289, bean.getBaseReferenceSpectrum().get(217.0), 1e-8);
        assertEquals(0.0095, bean.getSpeciesValueMap("NO3").get(220.0), 1e-12);
        assertEquals(0.0001, bean.getSpeciesValueMap("ASW").get(238.0), 1e-12);
    }

    /** A cal file of another format version is refused. */
    @Test
    public void otherFormatVersionIsRejected() throws Exception {
        // Only the version line is changed, so any rejection comes from the format version alone.
        String text = new String(Files.readAllBytes(CAL_FILE.toPath()), StandardCharsets.US_ASCII);
        File old = tmp.newFile("OLD.CAL");
        Files.write(old.toPath(), text.replace("File format version 3", "File format version 2")
                .getBytes(StandardCharsets.US_ASCII));
        try {
            new CalFileParser(old);
            // Reached only when the constructor accepts the file.
            fail();
        } catch (SharedCoreException ex) {
            // Compares the message code, so a rejection for any other reason still fails.
            assertEquals(LogMessage.M6674, ex.getEventMessage());
        }
    }
}

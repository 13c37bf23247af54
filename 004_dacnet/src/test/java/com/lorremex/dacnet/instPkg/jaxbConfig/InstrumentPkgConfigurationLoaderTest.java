/*
 * Checks that the test package ISUS0123.xml is loaded into the expected model and that writing the
 * model out and reading it back loses nothing. The file is located once per class, and each test
 * builds its own loader. Reading always validates first and then builds the model; writing hands a
 * model to a loader and asks for its XML. Two tests change the file text in a temporary copy to
 * break it, and one calibrates a product polynomial fit directly. describe flattens a model into
 * text so that two models can be compared with one assertion.
 */
package com.lorremex.dacnet.instPkg.jaxbConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.dataProc.DPOLYF;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.SpectrumType;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the test instrument package the way the programs do (validatePackageFile, then
 * createInstrumentPkg) and writes it back through setInstrumentPackage/getPackageAsString.
 */
public class InstrumentPkgConfigurationLoaderTest {

    /**
     * Each test gets a fresh directory that is deleted afterwards, so the altered copies never
     * touch the shared package file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in setUpClass and only read by the tests.
     */
    private static File packageFile;

    @BeforeClass
    public static void setUpClass() throws Exception {
        // The shared logger is set up once, before any loader is created.
        EventLog.instance().initializeLogger("test");
        // new File(URI) accepts only file: URIs, so the test data must sit on disk on the test
        // classpath rather than inside a jar.
        packageFile = new File(InstrumentPkgConfigurationLoaderTest.class
                .getResource("/testdata/ISUS0123.xml").toURI());
    }

    @Test
    public void readsPackageIntoModelAndWritesItBackEqual() throws Exception {
        InstrumentPackage pkg = read(packageFile);

        assertEquals("ISUS0123", pkg.getIdentifier());
        assertEquals("ISUS", pkg.getPackageType());
        assertEquals("test", pkg.getOperator());
        // A delta of 0.0 demands exact equality, which holds because values such as 12 and 0.75
        // are exactly representable as doubles.
        assertEquals(12.0, pkg.getVoltage(), 0.0);
        assertEquals(0.5, pkg.getNominalCurrent(), 0.0);
        assertEquals(0.75, pkg.getMaxCurrent(), 0.0);
        // The settings return a baud-rate object, and its own getBaudRate gives the int.
        assertEquals(38400, pkg.getSerialSettings().getBaudRate().getBaudRate());
        assertEquals("None", pkg.getSerialSettings().getParity().toString());
        assertTrue(pkg.getVerticalOffsets().isEmpty());

        assertEquals(1, pkg.getInstruments().size());
        // Here the package and its only instrument share the identifier ISUS0123, and the
        // instrument must point back to this exact package object.
        Instrument instrument = pkg.getInstrument("ISUS0123");
        assertSame(pkg, instrument.getParent());
        assertEquals("0123", instrument.getSerialNumber());
        assertEquals(2, pkg.getTelemetryFrameDefns().size());

        List<String> expectedIds = new ArrayList<String>();
        // assertEquals on two lists compares them element by element, so this checks the iteration
        // order of each frame's sequence map as well as the fourteen ids.
        Collections.addAll(expectedIds, "DATE", "TIME", "NITRATE", "SALINITY", "T_INT", "PRESS",
                "217", "220", "223", "226", "229", "232", "235", "238");
        for (String frameId : new String[] {"SATNLF", "SATNDF"}) {
            VarAsciiFrameDefn frame = (VarAsciiFrameDefn) pkg.getTelemetryFrameDefn(frameId);
            assertSame(instrument, frame.getParent());
            // The header is stored in three parts, and only their concatenation is checked, e.g.
            // "SATNLF0123".
            assertEquals(frameId + "0123", frame.getHeaderBase() + frame.getHeaderSerial()
                    + frame.getHeaderPostfix());
            // The frames must end in CR LF and split their fields on commas.
            assertArrayEquals(new byte[] {'\r', '\n'}, frame.getTerminator());
            // Compared as boxed Byte objects.
            assertEquals(Byte.valueOf((byte) ','), frame.getFieldDelimiter());
            assertEquals(frameId.equals("SATNLF") ? SpectrumType.LIGHT : SpectrumType.DARK,
                    frame.getSpectrumType());
            List<String> ids = new ArrayList<String>();
            for (Sensor sensor : frame.getSensorSeqenceMap().values()) {
                ids.add(sensor.getSensorId());
            }
            assertEquals(expectedIds, ids);
        }

        // Unique ids are PKG:INSTR:FRAME:GROUP:SENSOR and lead back to the sensor.
        Sensor uv220 = pkg.getTelemetryFrameDefn("SATNLF").createSensorIDCache().get("220");
        // ISUS0123 appears twice because the package and the instrument have the same identifier,
        // and UV is the group that holds sensor 220.
        assertEquals("ISUS0123:ISUS0123:SATNLF:UV:220", uv220.getUniqueId());
        // The lookup takes a list of ids and returns a collection, and it must return the same
        // sensor object rather than an equal copy.
        assertSame(uv220, pkg.getSensorByUniqueId(
                Collections.singletonList(uv220.getUniqueId())).iterator().next());

        // The sensor-id cache is rebuilt on each call, so looking PRESS up this way works
        // independently of the earlier cache.
        BaseFitType pressFit = pkg.getTelemetryFrameDefn("SATNLF").createSensorIDCache()
                .get("PRESS").getBaseFitType();
        assertEquals("POLYU", pressFit.getClassName());
        List<Coefficient> coefficients = pressFit.getCoefficients();
        // The index relies on the coefficients keeping their file order, with a0 first and a1
        // second.
        assertEquals("a1", coefficients.get(1).getName());
        assertEquals(1.0, coefficients.get(1).getCoefficientValue(), 0.0);
        // PRESS is in both frames, so the lower-case query made with true must find exactly two
        // sensors.
        assertEquals(2, pkg.getSensorsBySimpleId("press", true).size());

        // Written back, read again (validated against the schema) and written once more.
        String written = write(pkg);
        InstrumentPackage reread = read(written);
        String rewritten = write(reread);
        // Both strings come from the writer, so after the date is removed any difference is
        // something a read and write round trip changed.
        assertEquals(withoutDate(written), withoutDate(rewritten));
        // The text check covers the XML, and this check covers the models, field by field, as
        // listed in describe.
        assertEquals(describe(pkg), describe(reread));
    }

    @Test
    public void schemaRefusesPackageWithoutVoltage() throws Exception {
        // The whole file is read as UTF-8 text so that single elements can be cut out by plain
        // string replacement.
        String text = new String(Files.readAllBytes(packageFile.toPath()), StandardCharsets.UTF_8);
        File invalid = tmp.newFile("noVoltage.xml");
        // If the file does not contain this exact text, replace changes nothing and the test ends
        // at fail instead.
        Files.write(invalid.toPath(),
                text.replace("<Voltage>12</Voltage>", "").getBytes(StandardCharsets.UTF_8));
        try {
            // The schema check happens here, before any model is built.
            new InstrumentPkgConfigurationLoader().validatePackageFile(invalid);
            fail("A package without Voltage was accepted");
        } catch (DacnetException expected) {
            // The message is passed as the assertion message so that a failure shows it, and it
            // must name the missing element.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Voltage"));
        }
    }

    @Test
    public void unknownFitTypeIsRefused() throws Exception {
        String text = new String(Files.readAllBytes(packageFile.toPath()), StandardCharsets.UTF_8);
        File invalid = tmp.newFile("badFit.xml");
        // replace changes every occurrence of the DECIMALHOUR type, and if there is none the test
        // fails at fail.
        Files.write(invalid.toPath(), text.replace("<Type>DECIMALHOUR</Type>", "<Type>NOSUCHFIT</Type>")
                .getBytes(StandardCharsets.UTF_8));
        try {
            // The unknown fit type must already be refused by validation, not only when the model
            // is built.
            new InstrumentPkgConfigurationLoader().validatePackageFile(invalid);
            fail("A package with an unknown fit type was accepted");
        } catch (DacnetException expected) {
            // FitTypeFactory refuses the class name.
        }
    }

    @Test
    public void productFitKeepsAFactorWithAZeroRoot() throws Exception {
        // The fit is built by hand from a class name, without any package file.
        BaseFitType fit = new BaseFitType("POLYF");
        // The zero coefficient a2 is the case under test: its factor (x - 0) must still be
        // applied, giving 2 * 5 = 10 for x = 5.
        fit.setCoefficients(Arrays.asList(new Coefficient("a0", 1.0, null),
                new Coefficient("a1", 2.0, null), new Coefficient("a2", 0.0, null)));
        DPOLYF polyf = new DPOLYF();
        polyf.setBaseFitType(fit);
        // 2 * (5 - 0)
        assertEquals(10.0, (Double) polyf.calibrate(5.0), 0.0);
    }

    /**
     * createInstrumentPkg takes no input and builds from what this loader has read, so both calls
     * must go to one instance, in this order.
     */
    private static InstrumentPackage read(File file) throws DacnetException {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        loader.validatePackageFile(file);
        return loader.createInstrumentPkg();
    }

    /** Reads package XML text through the loader's string reader. */
    private static InstrumentPackage read(String xml) throws DacnetException {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        // Parses XML text instead of a file.
        loader.readConfiguration(xml);
        return loader.createInstrumentPkg();
    }

    private static String write(InstrumentPackage pkg) throws DacnetException {
        InstrumentPkgConfigurationLoader loader = new InstrumentPkgConfigurationLoader();
        // The loader must be given the model before it can produce text from it.
        loader.setInstrumentPackage(pkg);
        return loader.getPackageAsString();
    }

    /** The writer stamps the package with the current date. */
    private static String withoutDate(String xml) {
        // The pattern takes the leading space, the attribute name and everything up to the closing
        // quote, so ` date="..."` disappears completely. Only the first match is removed.
        return xml.replaceFirst(" date=\"[^\"]*\"", "");
    }

    /** The package model as text: instruments, frames and sensors with their definitions. */
    private static String describe(InstrumentPackage pkg) {
        // One line is written for the package, for each instrument, for each frame and for each
        // sensor, with the fields separated by spaces. Two models compare equal only if they also
        // iterate their collections in the same order.
        StringBuilder sb = new StringBuilder();
        sb.append(pkg.getIdentifier()).append(' ').append(pkg.getPackageType()).append(' ')
                .append(pkg.getVersion()).append(' ').append(pkg.getDescription()).append(' ')
                .append(pkg.getOperator()).append(' ').append(pkg.getVoltage()).append(' ')
                .append(pkg.getNominalCurrent()).append(' ').append(pkg.getMaxCurrent()).append(' ')
                .append(pkg.getSerialSettings().getBaudRate()).append(' ')
                .append(pkg.getSerialSettings().getParity()).append('\n');
        for (Instrument instrument : pkg.getInstruments()) {
            sb.append(instrument.getIdentifier()).append(' ').append(instrument.getSerialNumber())
                    .append(' ').append(instrument.getInstrumentType()).append(' ')
                    .append(instrument.getModel()).append(' ').append(instrument.isImmersed())
                    .append(' ').append(instrument.getPowerUpTime()).append('\n');
            for (TelemetryFrameDefn frame : instrument.getFrameSequenceMap().values()) {
                // Every frame is assumed to be an ASCII frame, and any other frame type throws
                // ClassCastException here.
                VarAsciiFrameDefn asciiFrame = (VarAsciiFrameDefn) frame;
                sb.append(frame.getIdentifier()).append(' ').append(frame.getFrameType())
                        .append(' ').append(frame.getSpectrumType()).append(' ')
                        .append(frame.getHeaderBase()).append(frame.getHeaderSerial())
                        .append(frame.getHeaderPostfix()).append(' ').append(frame.getFrameRate())
                        .append(' ').append(new String(asciiFrame.getTerminator(), StandardCharsets.US_ASCII))
                        .append('\n');
                for (Sensor sensor : frame.getSensorSeqenceMap().values()) {
                    sb.append(sensor.getSequence()).append(' ').append(sensor.getUniqueId())
                            .append(' ').append(sensor.getUnits()).append(' ')
                            .append(sensor.getSensorType()).append(' ')
                            .append(sensor.getIsUseable());
                    BaseFitType fit = sensor.getBaseFitType();
                    // Sensors without a fit print only their own fields.
                    if (fit != null) {
                        sb.append(' ').append(fit.getClassName());
                        for (Coefficient coefficient : fit.getCoefficients()) {
                            // Each coefficient is written as name=value, with the value in
                            // Double's text form, e.g. a1=1.0.
                            sb.append(' ').append(coefficient.getName()).append('=')
                                    .append(coefficient.getCoefficientValue());
                        }
                    }
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }
}

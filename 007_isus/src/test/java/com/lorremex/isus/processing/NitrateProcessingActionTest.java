package com.lorremex.isus.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.isus.util.ProcessedFrameDefinition;
import com.lorremex.shared.util.InstrumentPkgConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.math.linear.RealMatrix;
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

    /**
     * A salt-water spectrum with one wavelength below the counts threshold is fitted without that
     * wavelength, still with the sea-water species: 20 uMol/L of nitrate and the sea-water
     * spectrum once, as in the full fit.
     */
    @Test
    public void saltWaterFitWithFlaggedWavelengthKeepsSeaWater() throws Exception {
        File calFile = tmp.newFile("ISUS0123B.CAL");
        SortedMap<Double, Long> light = flaggedSpectrum(calFile, 0.0);
        CalibrateBean calBean = new CalFileParser(calFile, true).getCalibrationBean();
        Date time = new Date(0);
        SimpleMeasurementService darkService = new SimpleMeasurementService("dark");
        darkService.addMeasurement(time, 1000.0);

        RealMatrix result = new NitrateProcessor(darkService, calBean, new NitrateProcessingParams(), false)
                .calcualteNitrate(time, light);
        assertEquals(20.0, result.getEntry(0, 0), 0.05);
        assertEquals(1.0, result.getEntry(1, 0), 0.01);
    }

    /**
     * With a temperature service, the cal file's sea-water spectrum scaled to the sample's 20 degC
     * is taken out of a spectrum with a flagged wavelength, and 20 uMol/L of nitrate is fitted.
     */
    @Test
    public void temperatureFitWithFlaggedWavelengthGivesNitrate() throws Exception {
        File calFile = tmp.newFile("ISUS0123C.CAL");
        SortedMap<Double, Long> light = flaggedSpectrum(calFile, 20.0);
        CalibrateBean calBean = new CalFileParser(calFile, true).getCalibrationBean();
        Date time = new Date(0);
        SimpleMeasurementService darkService = new SimpleMeasurementService("dark");
        darkService.addMeasurement(time, 1000.0);
        SimpleMeasurementService tempService = new SimpleMeasurementService("temperature");
        tempService.addMeasurement(time, 20.0);

        RealMatrix result = new TempNitrateProcessor(tempService, darkService, calBean, new NitrateProcessingParams())
                .calcualteNitrate(time, light);
        assertEquals(20.0, result.getEntry(0, 0), 0.05);
        // the flagged wavelength is left out of this fit only, not out of the calibration
        assertTrue(calBean.getSpeciesValueMap(NitrateProcessingParams.NITREATE_SPECIES).containsKey(229.0));
    }

    /**
     * Writes a cal file of 16 wavelengths from 217 nm and returns a light spectrum over a dark of
     * 1000 counts: 20 uMol/L of nitrate, the sea-water spectrum scaled to the temperature by
     * TempNitrateProcessor's model (once at the calibration's 0 degC) and the baseline
     * 0.01 + 0.0001 * wavelength. 229 nm is below the counts threshold.
     */
    private static SortedMap<Double, Long> flaggedSpectrum(File calFile, double temperature) throws IOException {
        StringBuilder cal = new StringBuilder();
        for (String line : Files.readAllLines(CAL_FILE.toPath(), StandardCharsets.US_ASCII)) {
            if (line.startsWith("H")) {
                cal.append(line).append('\n');
            }
        }
        SortedMap<Double, Long> light = new TreeMap<Double, Long>();
        for (int i = 0; i < 16; i++) {
            double wl = 217.0 + 1.5 * i;
            double no3 = 0.012 * Math.exp(-(wl - 217.0) / 8.0);
            double asw = 0.03 * Math.exp(-(wl - 217.0) / 5.0);
            double ratio = (1.15 + 0.0284 * temperature) * Math.exp((-0.31 + 0.001222 * temperature) * (wl - 210))
                    / (1.15 * Math.exp(-0.31 * (wl - 210)));
            cal.append("E,").append(wl).append(',').append(no3).append(',').append(asw).append(",400000\n");
            light.put(wl, 1000L + Math.round(400000 * Math.pow(10, -(20 * no3 + asw * ratio + 0.01 + 0.0001 * wl))));
        }
        light.put(229.0, 1500L);
        Files.write(calFile.toPath(), cal.toString().getBytes(StandardCharsets.US_ASCII));
        return light;
    }

    /**
     * A SUNA frame's timer counts from the start date, so 12.5 s is written as 00:00:12.500 on
     * 1970-01-01 whatever the host's time zone.
     */
    @Test
    public void sunaTimeDoesNotDependOnHostZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            Date time = ISUSUtils.getSUNATime(12500.0, ProcessedFrameDefinition.getStartDate());
            assertEquals("1970-01-01 00:00:12.500",
                    ProcessedFrameDefinition.getDateValue(time) + " " + ProcessedFrameDefinition.getTimeValue(time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

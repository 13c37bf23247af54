package com.lorremex.isus.isuscom.ui.actions.system;

import static org.junit.Assert.assertEquals;

import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.common.ui.actions.simple.CompareCalibrationAction;
import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.Windows;
import com.lorremex.shared.ui.controller.StateController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Comparing two calibration files, as Processing > Compare Calibration Files's panel does on
 * Compare: the files parsed, their serial numbers matched, the comparison action run and its chart.
 */
public class ShowCompareCalibrationActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chartShowsThePercentChangeOfTheReferenceSpectra() throws Exception {
        PluggedInstrument.connect(); // the application started; comparing needs no instrument
        File first = new File(System.getProperty("basedir"), "../stubs/instrument256/ISUS123A.CAL");
        // the second: the same with its reference spectrum 5 % higher
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(first.toPath())) {
            String[] fields = line.split(",");
            if (fields[0].equals("E")) {
                fields[4] = Double.toString(Double.parseDouble(fields[4]) * 1.05);
            }
            lines.add(String.join(",", fields));
        }
        File second = tmp.newFile("ISUS123B.CAL");
        Files.write(second.toPath(), lines);

        CalibrateBean firstBean = new CalFileParser(first).getCalibrationBean();
        CalibrateBean secondBean = new CalFileParser(second).getCalibrationBean();
        assertEquals(firstBean.getSerialNumber(), secondBean.getSerialNumber());
        CompareCalibrationAction compare = new CompareCalibrationAction(firstBean, secondBean);
        StateController.getInstance().executeAction(compare);

        // pixels 19 to 199
        List<Double> change = Windows.plotted(compare.getComparePanel());
        assertEquals(181, change.size());
        for (double percent : change) {
            assertEquals(5.0, percent, 1e-9);
        }
    }
}

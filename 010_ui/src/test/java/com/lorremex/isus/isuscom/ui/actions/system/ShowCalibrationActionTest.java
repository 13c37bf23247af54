/*
 * Runs the five calibration wizard pages in array order, then repeats by hand what Finish does
 * with the stored properties. Each page's component is built, its settings read, waited on until
 * valid, and stored into one shared descriptor. After setup mode returns, the calibration is saved
 * to the chosen location, parsed and validated, and uploaded. The charts are rendered to PNG and a
 * PDF report is written. The asserts check the new reference spectrum, the comparison dataset, the
 * uploaded copy and the report.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import static com.lorremex.isus.isuscom.ui.PluggedInstrument.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ISUSCalibration;
import com.lorremex.isus.isuscom.ui.ISUSComInstaller;
import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel1;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel2;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel3;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel4;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel5;
import com.lorremex.isus.report.CalibrationReport;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.SharedGUIConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.SortedMap;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;
import org.openide.WizardDescriptor;

/**
 * The calibration wizard of the dashboard's Update Calibration: its five pages in their
 * order, each shown, checked until valid and left; then what ShowCalibrationAction does on Finish
 * with the choices of the last page: the new .cal saved, checked and uploaded, and the PDF report.
 */
public class ShowCalibrationActionTest {

    @Test
    public void newReferenceFromTheStreamedFramesIsSavedUploadedAndReported() throws Exception {
        PluggedInstrument.connect();
        // Kept in its own variable because it is both passed to Panel2 and placed in the page
        // array.
        ISUSCalibrationWizardPanel3 acquire = new ISUSCalibrationWizardPanel3();
        // Page order is array order: Panel5 comes before Panel4.
        WizardDescriptor.Panel[] pages = {new ISUSCalibrationWizardPanel1(),
            new ISUSCalibrationWizardPanel2(acquire), acquire, new ISUSCalibrationWizardPanel5(),
            new ISUSCalibrationWizardPanel4()};
        WizardDescriptor wizard = new WizardDescriptor(pages);
        // One descriptor is shared, so each page reads what the pages before it stored.
        for (WizardDescriptor.Panel page : pages) {
            page.getComponent();
            page.readSettings(wizard);
            // The loop blocks here until the page reports valid; a page that never becomes valid
            // stalls the test at that step.
            waitFor(page::isValid);
            page.storeSettings(wizard);
        }
        // the acquisition of the new reference has ended
        waitFor(() -> StateController.getInstance().isSetupMode());

        ISUSCalibration calibration = (ISUSCalibration) wizard.getProperty(SharedGUIConstants.calibrationKey);
        File calFile = (File) wizard.getProperty(SharedGUIConstants.saveLocationKey);
        // The saved name and the report name asserted below both use the base name ISUS123B.
        assertEquals(new File(PluggedInstrument.DATA, "ISUS123B.CAL"), calFile);
        calibration.saveCalibrationFile("ISUS", calFile.getPath(), ISUSComInstaller.build.getVersion());
        CalFileParser parser = new CalFileParser(calFile);
        // Validation runs on the file just written, before the upload.
        parser.validateCalibrationFile(256);
        // Unboxing fails if the property is unset; the upload receives its negation.
        boolean overwrite = (Boolean) wizard.getProperty(SharedGUIConstants.overwriteKey);
        new FileManager(ISUSComUIController.getInstance().getCommandInvoker(), null)
                .uploadCalibrationFile(calFile.getPath(), !overwrite);
        // Both charts are rendered at 800 by 600 into temporary files that the report embeds.
        File spectrum = File.createTempFile("SpectrumGraph", "png");
        File compare = File.createTempFile("CompareGraph", "png");
        JFreeChart compareChart = (JFreeChart) wizard.getProperty(SharedGUIConstants.compareChartKey);
        ImageIO.write(((JFreeChart) wizard.getProperty(SharedGUIConstants.spectrumChartKey))
                .createBufferedImage(800, 600), "png", spectrum);
        ImageIO.write(compareChart.createBufferedImage(800, 600), "png", compare);
        File report = (File) wizard.getProperty(SharedGUIConstants.reportLocationKey);
        new CalibrationReport(AncillaryController.getInstance().getAncillaryBean(), calFile, spectrum, compare,
                (String) wizard.getProperty(SharedGUIConstants.reportCommentKey)).saveAsPDF(report);

        // light less dark counts: 9800 + 100 a pixel, less the dark frames' 1012 on average
        SortedMap<Double, Double> reference = parser.getCalibrationBean().getBaseReferenceSpectrum();
        // Pixel 0 is 190 nm: light 9800 less dark 1012 gives 8788; at 445 nm, 34288 + 1012 = 35300
        // = 9800 + 255 * 100, which makes it pixel 255.
        assertEquals(8788.0, reference.get(190.0), 1e-6);
        assertEquals(34288.0, reference.get(445.0), 1e-6);
        // against the reference calibration's 16000 + 100 a pixel, from 209 to 389 nm
        XYDataset change = compareChart.getXYPlot().getDataset();
        // At 1 nm steps, 209 to 389 nm gives 389 - 209 + 1 = 181 points.
        assertEquals(181, change.getItemCount(0));
        // 209 nm is pixel 19: new 8788 + 1900 = 10688, reference 16000 + 1900 = 17900, change =
        // 100 * (-7212) / 17900, about -40.29 %.
        assertEquals(100.0 * (10688 - 17900) / 17900, change.getYValue(0, 0), 1e-9);
        // The upload must land the saved file byte for byte in the instrument's flash directory.
        assertArrayEquals(Files.readAllBytes(calFile.toPath()),
                Files.readAllBytes(new File(PluggedInstrument.FLASH, "ISUS123B.CAL").toPath()));
        assertEquals(new File(PluggedInstrument.DATA, "ISUS123B.pdf"), report);
        // ISO-8859-1 maps each byte to one char, so the binary PDF's header can be checked as
        // text.
        assertTrue(new String(Files.readAllBytes(report.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }
}

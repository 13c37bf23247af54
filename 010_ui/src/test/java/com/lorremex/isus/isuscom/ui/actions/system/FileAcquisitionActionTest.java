/*
 * Checks that a raw file replayed through the view-data wizard page reaches the monitor, values,
 * time-series, spectrum and absorbance windows, and that the page rejects a package whose
 * instrument differs from the calibration's. The page is built, read from the descriptor, filled
 * through its three text fields, checked valid and stored. The test then reads the package, raw
 * path, transfer mode, chemistry map and reference file back from the descriptor's properties. It
 * builds an ISUSFileViewer over them, registers the windows as consumers, sends metadata, resets,
 * and only then calls setupAcquisition and doAcquisition.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.isus.isuscom.ISUSFileViewer;
import com.lorremex.isus.isuscom.ui.PluggedInstrument;
import com.lorremex.isus.isuscom.ui.Windows;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.ui.wizards.StartAcquisitionWizardPanel1;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.SortedMap;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;

/**
 * Replay of a raw file: File > View Data File's wizard page given the test package, its
 * calibration file and a raw file the acquisition log wrote, then the viewer and the windows wired
 * as FileAcquisitionAction wires them once the wizard is finished.
 */
public class FileAcquisitionActionTest {

    /**
     * Fixtures in sibling modules are resolved from the module directory; if basedir is unset, the
     * concatenation gives a path starting "null/../" and no fixture is found.
     */
    private static final String BASE = System.getProperty("basedir") + "/../";

    /**
     * A fresh folder per test, removed afterwards; only the second test writes to it, for the
     * altered package.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Needed for the unchecked cast of the chemistry-map property to SortedMap<String, String>.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void replayedFramesShowInTheWindows() throws Exception {
        PluggedInstrument.connect(); // the application's home; the replay reads no instrument
        StartAcquisitionWizardPanel1 page = new StartAcquisitionWizardPanel1(true);
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[] {page});
        // getComponent builds the panel, so its text fields exist before readSettings and before
        // Windows.all searches them.
        Container panel = (Container) page.getComponent();
        page.readSettings(wizard);
        // the package, calibration and raw data file fields
        List<JTextField> files = Windows.all(panel, JTextField.class);
        // The indexes 0 to 2 rely on the order in which Windows.all returns the panel's text
        // fields.
        files.get(0).setText(BASE + "004_dacnet/src/test/resources/testdata/ISUS0123.xml");
        files.get(1).setText(BASE + "007_isus/src/test/resources/ISUS0123A.CAL");
        files.get(2).setText(BASE + "014_viewer/src/test/resources/testdata/ISUS0123-logged.raw");
        // storeSettings follows a passing isValid, so every descriptor property read below comes
        // from these three files.
        assertTrue(page.isValid());
        page.storeSettings(wizard);

        // The raw key holds a String path while the reference key holds a File, so the two are
        // cast differently.
        InstrumentPackage pkg = (InstrumentPackage) wizard.getProperty(SharedGUIConstants.packageKey);
        AcquisitionMonitorTopComponent monitor = AcquisitionMonitorTopComponent.findInstance();
        monitor.setInstrumentPackage(pkg);
        DataAcquisitionWindowTopComponent values = DataAcquisitionWindowTopComponent.findInstance();
        // The digit count is set before the package; the values asserted below carry two decimals.
        values.setDisplayDigits(ISUSComPreferences.getDecimalPlacesPref());
        values.setInstrumentPackage(pkg);
        DataTimeSeriesGraphTopComponent timeSeries = DataTimeSeriesGraphTopComponent.findInstance();
        timeSeries.setInstrumentPackage(pkg);
        SpectrumGraphTopComponent spectrum = SpectrumGraphTopComponent.findInstance();
        AbsorbanceGraphTopComponent absorbance = AbsorbanceGraphTopComponent.findInstance();
        absorbance.setInstrumentPackage(pkg);
        AcquisitionController acquisition = AcquisitionController.getInstance();
        // The spectrum window gets no package and is not registered as a consumer; it reaches the
        // viewer only through these constructor arguments.
        ISUSFileViewer viewer = new ISUSFileViewer(
                new FileFrameReader(new File((String) wizard.getProperty(SharedGUIConstants.rawKey)),
                        acquisition.getConsole(), acquisition.getAcquisitionOutputConsole()),
                pkg, (TransferMode) wizard.getProperty(SharedGUIConstants.transModeKey),
                (SortedMap<String, String>) wizard.getProperty(SharedGUIConstants.chemSpecKey),
                values, LogWindowTopComponent.findInstance(), spectrum, spectrum);
        viewer.addConsumer(monitor);
        viewer.addConsumer(values);
        viewer.addConsumer(timeSeries);
        viewer.addConsumer(absorbance);
        // Metadata is sent after the consumers are added and before setup: ancillary sensor
        // descriptions to the values and time-series windows, the reference calibration to the
        // absorbance window.
        values.sendMetaData(viewer.getAncillarySensorMap().values());
        timeSeries.sendMetaData(viewer.getAncillarySensorMap().values());
        absorbance.sendMetaData(new CalFileParser((File) wizard.getProperty(SharedGUIConstants.referenceFileKey))
                .getCalibrationBean());
        // Both resets happen before setupAcquisition, which in turn precedes doAcquisition.
        monitor.reset();
        spectrum.reset();
        viewer.setupAcquisition(1000, true);
        // The assertions follow doAcquisition directly, with no waiting.
        viewer.doAcquisition();

        // all 8 frames; the last, a light frame, shows
        assertEquals("8", Windows.field(monitor, "Frames Read:"));
        // 25.45 is also the last point asserted in the time series, the nitrate of the final light
        // frame.
        assertEquals("25.45", Windows.value(values, "NITRATE"));
        assertEquals("13.50", Windows.value(values, "PRESS"));
        // the light frames' nitrate, one a second of their time stamps
        assertTrue(Windows.plotted(timeSeries).containsAll(List.of(25.33, 25.37, 25.41, 25.45)));
        // its light and the last dark counts at 217 nm
        assertTrue(Windows.plotted(spectrum).containsAll(List.of(9801.0, 1012.0)));
        // Only presence is checked here, not values.
        assertFalse(Windows.plotted(absorbance).isEmpty());
    }

    @Test
    public void anotherInstrumentsPackageIsCheckedAgainstTheCalibration() throws Exception {
        // Same page set-up as the first test, up to validation; settings are never stored.
        PluggedInstrument.connect();
        StartAcquisitionWizardPanel1 page = new StartAcquisitionWizardPanel1(true);
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[] {page});
        Container panel = (Container) page.getComponent();
        page.readSettings(wizard);
        List<JTextField> files = Windows.all(panel, JTextField.class);
        File xml = new File(BASE + "004_dacnet/src/test/resources/testdata/ISUS0123.xml");
        files.get(0).setText(xml.getPath());
        files.get(1).setText(BASE + "007_isus/src/test/resources/ISUS0123A.CAL");
        files.get(2).setText(BASE + "014_viewer/src/test/resources/testdata/ISUS0123-logged.raw");
        // This first pass shows the original trio is accepted, so the later failure comes from the
        // changed package alone.
        assertTrue(page.isValid());

        // the same package for instrument 0456; the calibration stays that of 0123
        File other = tmp.newFile("ISUS0456.xml");
        // The package is read as UTF-8 and only the exact text serialNumber="0123" is replaced; a
        // package spelling it otherwise would be copied unchanged.
        Files.write(other.toPath(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8)
                .replace("serialNumber=\"0123\"", "serialNumber=\"0456\"").getBytes(StandardCharsets.UTF_8));
        // Only the package field changes; the calibration and raw file stay those of 0123.
        files.get(0).setText(other.getPath());
        assertFalse(page.isValid());
    }
}

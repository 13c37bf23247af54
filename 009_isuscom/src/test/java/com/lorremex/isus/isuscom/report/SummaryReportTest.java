/*
 * Builds a summary report PDF from ancillary values, settings, a calibration file entry, a
 * schedule file and a comment, then reads the PDF's text back with PDFBox and checks that each
 * expected string appears. The event log is set up once for the class, and each test gets a fresh
 * temporary folder for the schedule and the PDF.
 */
package com.lorremex.isus.isuscom.report;

import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.settings.DarkCorrection;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.util.FileType;

import java.io.File;
import java.io.FileWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SummaryReportTest {

    /**
     * TemporaryFolder makes a new folder before each test and deletes it afterwards, so
     * schedule.txt and summary.pdf never outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit requires a BeforeClass method to be static; it runs once, before any test builds a
     * report.
     */
    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "SummaryReportTest", null);
    }

    @Test
    public void pdfHoldsSummaryAndScheduleValues() throws Exception {
        AncillaryBean ancillary = new AncillaryBean();
        ancillary.setType("ISUS");
        ancillary.setVersion("V3");
        ancillary.setSerialNumber("0123");
        ancillary.setFirmwareRev("3.2.4");
        // Total and free space differ, so the check can tell the two fields apart.
        ancillary.setTotalDiskSpace(2048000);
        ancillary.setFreeDiskSpace(1024000);
        ancillary.setLampTime(4711);
        ancillary.setClockTime("2024/03/01 12:34:56");

        SettingsBean settings = new SettingsBean();
        settings.setSpectDarkCorrection(DarkCorrection.SEAWATER);
        settings.setSpectIntegrationPeriod(625);

        FileInfo calFile = new FileInfo("ISUS0123A.CAL", "12345", "03-01-24", "12:00p", FileType.CAL);

        // The schedule is written and closed before the report reads it, and both of its lines are
        // expected verbatim in the PDF.
        File schedule = tmp.newFile("schedule.txt");
        FileWriter out = new FileWriter(schedule);
        out.write("EVENT 1 06:15:00\nEVENT 2 18:45:00\n");
        out.close();

        File pdf = new File(tmp.getRoot(), "summary.pdf");
        new SummaryReport(ancillary, settings, calFile, schedule, "harbour deployment").saveAsPDF(pdf);

        String text;
        // try-with-resources closes the loaded document even if text extraction throws.
        try (PDDocument doc = PDDocument.load(pdf)) {
            text = new PDFTextStripper().getText(doc);
        }
        // Only presence is checked, not order or position, so "625" would also match inside a
        // longer number.
        for (String expected : new String[] {"ISUS Summary Report", "ISUS Schedule Report", "V3", "0123",
                "ISUS0123A.CAL", "harbour deployment", "IntegPeriod (ms)", "625", "SEAWATER",
                "Firmware Revision", "3.2.4", "2048000", "1024000", "4711", "2024/03/01 12:34:56",
                "EVENT 1 06:15:00", "EVENT 2 18:45:00"}) {
            // The failure message carries the whole extracted text, showing what the PDF did
            // contain.
            assertTrue(expected + " missing from:\n" + text, text.contains(expected));
        }
    }
}

/*
 * Builds a calibration report PDF from ancillary fields, the test cal file, two placeholder images
 * and a comment. The PDF is then read back as text with PDFBox. The test checks that every
 * expected field and spectrum value appears somewhere in that text.
 */
package com.lorremex.isus.report;

import static org.junit.Assert.assertTrue;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ancillary.SharedAncillaryBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalibrationReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "CalibrationReportTest", null);
    }

    @Test
    public void pdfHoldsCalibrationValues() throws Exception {
        // An anonymous subclass whose getReportValues returns null; the report takes its
        // instrument fields from the setters below.
        SharedAncillaryBean ancillary = new SharedAncillaryBean() {
            public TreeMap<Integer, String> getReportValues() {
                return null;
            }
        };
        ancillary.setType("ISUS");
        ancillary.setVersion("V3");
        ancillary.setSerialNumber("0123");
        ancillary.setFirmwareRev("3.2.4");

        File spectrum = tmp.newFile("spectrum.png");
        File compare = tmp.newFile("compare.png");
        // Blank 80 by 60 PNG images give the report image files to embed; their content plays no
        // part in the text check.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", spectrum);
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", compare);

        File pdf = new File(tmp.getRoot(), "calibration.pdf");
        new CalibrationReport(ancillary, new File("src/test/resources/ISUS0123A.CAL"), spectrum, compare,
                "bench calibration").saveAsPDF(pdf);

        String text;
        // try-with-resources closes the document even when text extraction throws.
        try (PDDocument doc = PDDocument.load(pdf)) {
            text = new PDFTextStripper().getText(doc);
        }
        // Title, instrument fields, cal file name, creation time, comment, the first and last
        // wavelengths, and leading digits of values from the cal file.
        for (String expected : new String[] {"ISUS Calibration Report", "V3", "0123", "3.2.4", "ISUS0123A.CAL",
                "15-Jan-2024 10:30:00", "bench calibration", "217.0", "16740", "238.0", "40036"}) {
            // The failure message carries the whole extracted text, so a missing value can be
            // traced.
            assertTrue(expected + " missing from:\n" + text, text.contains(expected));
        }
    }
}

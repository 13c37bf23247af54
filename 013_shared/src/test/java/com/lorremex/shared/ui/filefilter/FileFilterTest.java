/*
 * Checks which names three kinds of BaseFileFilter accept through accept(dir, name), and that
 * filters used by file choosers accept a folder through accept(File). Extension filters compare
 * only the last extension, ignoring case, and may also require a prefix; regular-expression
 * filters take their pattern from FileType; exact-name filters ignore case. DIR is the system
 * temporary folder.
 */
package com.lorremex.shared.ui.filefilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorremex.shared.util.FileType;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The names that the file filters of the file choosers and the file manager accept.
 */
public class FileFilterTest {

    private static final File DIR = new File(System.getProperty("java.io.tmpdir"));

    @Test
    public void extensionFilterMatchesLastExtensionAndPrefixIgnoringCase() {
        BaseFileFilter xml = new ExtensionFileFormat("xml", "XML File");
        assertTrue(xml.accept(DIR, "ISUS0123.XML"));
        // Only the last extension counts, so ".bak" after ".xml" is rejected.
        assertFalse(xml.accept(DIR, "ISUS0123.xml.bak"));
        // A bare "xml" with no dot before it is not taken as the extension.
        assertFalse(xml.accept(DIR, "xml"));

        BaseFileFilter cal = new ExtensionFileFormat("isus", "cal", "Calibration File");
        assertTrue(cal.accept(DIR, "ISUS0123A.CAL"));
        // The prefix must match too: "SUNA" fails where "ISUS" passes.
        assertFalse(cal.accept(DIR, "SUNA0123A.CAL"));
    }

    @Test
    public void fileManagerTabsAcceptTheirTypes() {
        BaseFileFilter data = new RegularExpressionFileFilter(FileType.DATA.toString(),
                FileType.DATA.getFilenameRegExp());
        assertTrue(data.accept(DIR, "DIVE001.DAT"));
        assertTrue(data.accept(DIR, "dive001.raw"));
        assertFalse(data.accept(DIR, "DIVE001.CAL"));

        BaseFileFilter schedule = new RegularExpressionFileFilter(FileType.SCHEDULE.toString(),
                FileType.SCHEDULE.getFilenameRegExp());
        assertTrue(schedule.accept(DIR, "SCHEDULE.TXT"));
        // The pattern must cover the whole name, so a trailing ".old" is rejected.
        assertFalse(schedule.accept(DIR, "SCHEDULE.TXT.old"));
    }

    @Test
    public void exactNamesIgnoreCaseAndChoosersAlwaysShowFolders() {
        BaseFileFilter firmware = new ExactFileNameFormat(Arrays.asList("IFW_324.PXE", "IFW_330.PXE"), "Firmware");
        assertTrue(firmware.accept(DIR, "ifw_330.pxe"));
        assertFalse(firmware.accept(DIR, "IFW_324.PXE.bak"));
        // a file chooser browses into folders whatever their names
        assertTrue(firmware.accept(DIR));
        // A file path is tested by its name: IFW_999.PXE is not in the list and is rejected, while
        // IFW_324.PXE is accepted.
        assertFalse(firmware.accept(new File(DIR, "IFW_999.PXE")));
        assertTrue(firmware.accept(new File(DIR, "IFW_324.PXE")));
    }
}

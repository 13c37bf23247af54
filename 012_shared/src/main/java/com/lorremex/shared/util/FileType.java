package com.lorremex.shared.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * Enumerated list of the types of files that are associated with the SPG.
 * This is used to provide a list of file extensions and enforce constraints for
 * file selections.
 */
public enum FileType {

    /**
     * Log files (*.log)
     */
    LOG("LOG", "log", "Log Files"),

    /**
     * Calibration files (*.cal)
     */
    CAL("CAL", "cal", "Cal Files"),

    /**
     * Data files (*.dat or *.raw)
     */
    DATA("DAT", "dat,raw", "Raw Data Files"),

    /**
     * XML Instrument packages (*.xml)
     */
    PACKAGE("XML", "xml", "Instrument Package Files"),

    /**
     * Schedule files (*.txt)
     */
    SCHEDULE("SCH", "txt", "Schedule Files"),

    /**
     * Raw Binary data files (*_raw.bin)
     */
    RAWBIN("RAW", "bin", "Raw Data Files", "_raw"),

    /**
     * Raw ASCII data files (*_raw.csv)
     */
    RAWASCII("RAW", "csv", "Raw Data Files", "_raw"),

    /**
     * Processed ASCII data files (*_pro.csv)
     */
    PROASCII("PRO", "csv", "Processed Data Files", "_pro"),

    /**
     * Blank files (*_blk.bin)
     */
    FIREBLANK("BLK", "bin", "Blank Files", "_blk"),

    /**
     * Sequence Files
     */
    FIRESEQUENCE("SEQUENCE", "xml", "Profile Sequence Files"),

    /**
     * Firmware Patch Files
     */
    FIREPATCH("PATCH", "gz", "Firmware Patch Files");

    private final String fileType;
    private Collection<String> extensions;
    private String description;
    private String filenameRegExp;

    /**
     * Private constructor to initialize the file type extension.
     */
    private FileType(final String fileType, final String extensionString, final String description) {
        this.fileType = fileType;
        this.extensions = new ArrayList<String>();
        // Splits on commas only, so "dat,raw" gives two extensions; an empty string gives none,
        // and createFilenameRegExp then throws on substring(0, -1).
        StringTokenizer st = new StringTokenizer(extensionString, ",");
        while (st.hasMoreElements()) {
            this.extensions.add(st.nextToken());
        }
        this.description = description;
        // Always set here, then replaced by the four-argument constructor when a suffix is given.
        this.filenameRegExp = createFilenameRegExp(extensions);
    }

    /**
     * @param fileType
     * @param extension
     * @param description
     * @param suffix
     */
    private FileType(final String fileType, final String extension, final String description, final String suffix) {
        this(fileType, extension, description);
        // Replaces the plain pattern set by the call above, so this type matches only names ending
        // in suffix plus extension, e.g. ".*_raw\.bin$".
        this.filenameRegExp = createFilenameRegExp(extensions, suffix);
    }

    /**
     * Generate the textual description for the SPG.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Returns the Strings representing the extensions of this File Type
     */
    public Collection<String> getExtensions() {
        // The live internal list is returned, so a caller that changes it changes this constant's
        // extensions for every user.
        return this.extensions;
    }

    /**
     * Returns the Strings representing the Regular Expression of this File Type
     */
    public String getFilenameRegExp() {
        return this.filenameRegExp;
    }

    private String createFilenameRegExp(final Collection<String> extList) {
        String regExp = "";
        for (String extension : extList) {
            // The dot is escaped but the extension is used as written; "dat,raw" gives
            // ".*\.dat$|.*\.raw$" once the trailing bar is removed.
            regExp += ".*\\." + extension + "$";
            regExp += "|";
        }
        // Removes the last "|"; this needs at least one extension, or the length is -1 and
        // substring throws.
        return regExp.substring(0, regExp.length() - 1);
    }

    private String createFilenameRegExp(final Collection<String> extList, final String suffix) {
        String regExp = "";
        for (String extension : extList) {
            // The suffix goes into the pattern unescaped, so any regex characters in it take
            // effect as regex syntax.
            regExp += ".*" + suffix + "\\." + extension + "$";
            regExp += "|";
        }
        return regExp.substring(0, regExp.length() - 1);
    }
}

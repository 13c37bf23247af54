package com.lorremex.isus.isuscom.settings;

import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.util.LogMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Settings parser utility used to parse the settings database file
 * 
 */
public class SettingsParser extends Properties {

    /**
     * Read the settings file in to the internal properties database
     * 
     * @param srcFilePath
     *            the path of the settings file
     * @throws ISUSComException
     *             if any error occurs reading the file
     */
    public void readFile(String srcFilePath) throws ISUSComException {
        final FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(srcFilePath);
        } catch (final FileNotFoundException fnfEx) {
            // A missing file and a read failure both carry message M6705. Only the attached cause
            // tells them apart.
            throw new ISUSComException(LogMessage.M6705, fnfEx);
        }
        try {
            // Properties treats '#' as a comment only at the start of a line, so a trailing '#'
            // note stays in the value. getProperty below strips it.
            load(inputStream);
        } catch (final IOException ioEx) {
            throw new ISUSComException(LogMessage.M6705, ioEx);
        } finally {
            try {
                inputStream.close();
            } catch (final IOException closeEx) {
                // nothing more to do once the properties are loaded or the load has failed
            }
        }
    }

    /**
     * Get the property value with any trailing '#' comment stripped and whitespace trimmed
     */
    @Override
    public String getProperty(String key) {
        final String line = super.getProperty(key);
        if (line == null)
            return null;
        // '#' is the only delimiter, so leading '#' characters are skipped and the text up to the
        // next '#' is kept. For example, "38400  # baud" gives "38400". A value that is empty or
        // made only of '#' has no token and gives "".
        final StringTokenizer tokenizer = new StringTokenizer(line, "#"); //$NON-NLS-1$
        return tokenizer.hasMoreTokens() ? tokenizer.nextToken().trim() : "";
    }
}

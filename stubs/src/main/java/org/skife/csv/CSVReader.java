// Stand-in for org.skife.csv.CSVReader of the skife CSV library (not served).
package org.skife.csv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads comma-separated lines into arrays of fields.
 */
public interface CSVReader {

    /** The character that makes the next character plain text (default backslash). */
    public void setEscapeCharacter(char escape);

    public List<String[]> parse(InputStream input) throws IOException;

    public List<String[]> parse(File file) throws IOException;
}

// Stand-in for org.skife.csv.CSVWriter of the skife CSV library (not served).
package org.skife.csv;

import java.io.IOException;

/**
 * Writes arrays of fields as comma-separated lines.
 */
public interface CSVWriter {

    public void append(String[] fields) throws IOException;
}

// Stand-in for org.skife.csv.SimpleWriter of the skife CSV library (not served).
package org.skife.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes each array as one line of comma-separated fields straight to the writer. A field holding
 * a comma, a double quote or a line break is put in double quotes, with its quotes doubled.
 */
public class SimpleWriter implements CSVWriter {

    private final Writer writer;

    public SimpleWriter(Writer writer) {
        this.writer = writer;
    }

    public void append(String[] fields) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            String field = fields[i] == null ? "" : fields[i];
            if (field.indexOf(',') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\r') >= 0
                    || field.indexOf('\n') >= 0) {
                line.append('"').append(field.replace("\"", "\"\"")).append('"');
            } else {
                line.append(field);
            }
        }
        line.append(System.lineSeparator());
        writer.write(line.toString());
    }
}

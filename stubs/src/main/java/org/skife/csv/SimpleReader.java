// Stand-in for org.skife.csv.SimpleReader of the skife CSV library (not served).
package org.skife.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Comma-separated fields; a field in double quotes may hold commas, line breaks and doubled
 * quotes; the escape character makes the next character plain. Empty lines are skipped.
 */
public class SimpleReader implements CSVReader {

    private static final char SEPARATOR = ',';
    private static final char QUOTE = '"';

    private char escape = '\\';

    public void setEscapeCharacter(char escape) {
        this.escape = escape;
    }

    public List<String[]> parse(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            return parse(input);
        } finally {
            input.close();
        }
    }

    public List<String[]> parse(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        List<String[]> lines = new ArrayList<String[]>();
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean lineEmpty = true;
        int c;
        while ((c = reader.read()) != -1) {
            if (c == escape) {
                c = reader.read();
                if (c != -1) {
                    field.append((char) c);
                }
                lineEmpty = false;
            } else if (quoted) {
                if (c == QUOTE) {
                    reader.mark(1);
                    if (reader.read() == QUOTE) {
                        field.append(QUOTE);
                    } else {
                        reader.reset();
                        quoted = false;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == QUOTE) {
                quoted = true;
                lineEmpty = false;
            } else if (c == SEPARATOR) {
                fields.add(field.toString());
                field.setLength(0);
                lineEmpty = false;
            } else if (c == '\r' || c == '\n') {
                if (c == '\r') {
                    reader.mark(1);
                    if (reader.read() != '\n') {
                        reader.reset();
                    }
                }
                if (!lineEmpty) {
                    fields.add(field.toString());
                    lines.add(fields.toArray(new String[fields.size()]));
                }
                fields.clear();
                field.setLength(0);
                lineEmpty = true;
            } else {
                field.append((char) c);
                lineEmpty = false;
            }
        }
        if (!lineEmpty) {
            fields.add(field.toString());
            lines.add(fields.toArray(new String[fields.size()]));
        }
        return lines;
    }
}

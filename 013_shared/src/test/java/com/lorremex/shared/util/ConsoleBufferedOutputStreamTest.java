/*
 * Prints text holding the degree and micro signs through an auto-flushing print stream over a
 * ConsoleBufferedOutputStream, and checks that the string behind its output writer holds exactly
 * that text.
 */
package com.lorremex.shared.util;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;
import java.io.StringWriter;

import org.junit.Test;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;

/**
 * The text that a print stream sends through the console stream into an output window.
 */
public class ConsoleBufferedOutputStreamTest {

    @Test
    public void printedTextWithMultiByteCharactersReachesTheConsoleWhole() {
        StringWriter console = new StringWriter();
        // Fills in the writer's abstract methods: text with a listener goes to the plain println,
        // and reset does nothing.
        OutputWriter writer = new OutputWriter(console) {
            public void println(String s, OutputListener l) {
                println(s);
            }

            public void reset() {
            }
        };
        PrintStream out = new PrintStream(new ConsoleBufferedOutputStream(writer), true);

        out.print("TEMP 12.5 \u00b0C, NO3 25.1 \u00b5M");

        assertEquals("TEMP 12.5 \u00b0C, NO3 25.1 \u00b5M", console.toString());
    }
}

/*
 * Simulates a console reader: a background thread writes a numbered text line plus a newline byte
 * to the given stream once per second. startReadingConsole starts that thread, and
 * stopReadingConsole interrupts it, which ends it during its sleep.
 */
package com.lorremex.shared.util;

import com.lorremex.shared.ConsoleReader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A mock console that just spews lines of text.
 */
public class MockConsole implements ConsoleReader {

    private OutputStream bufferedOutputStream;

    private Thread thread;
    
    public MockConsole(OutputStream bufferedOutputStream) {
        this.bufferedOutputStream = bufferedOutputStream;
    }
    
    /**
     * {@inheritDoc}
     */
    public void startReadingConsole() {

        thread = new Thread() {
            public void run() {
                // Any IOException from a write ends the thread without a report.
                try {
                    int i = 0;
                    while (true) {
                        if (bufferedOutputStream != null) {
                            // Lines read Console output line0, Console output line1 and so on,
                            // with no space before the number.
                            String s = "Console output line" + i;
                            byte[] bytes = s.getBytes();
                            bufferedOutputStream.write(bytes);
                            // Byte 10 is a newline, which ConsoleBufferedOutputStream turns into
                            // CR LF.
                            final int CR = 10;
                            bufferedOutputStream.write(CR);
                        }
                        try {
                            Thread.sleep(1000);
                            i++;
                        } catch (InterruptedException ex) {
                            return;
                        }
                        // After 100 lines, numbered 0 to 99, the thread ends by itself.
                        if (i == 100) {
                            return;
                        }
                    }
                } catch (IOException ioex) {
                }
            }
        };
        thread.start();
    }

    /**
     * {@inheritDoc}
     */
    public void stopReadingConsole() {
        // Requires a prior startReadingConsole, since thread stays null until then.
        thread.interrupt();
    }
}

/*
 * Sends bytes written to it straight to a NetBeans OutputWriter instead of the inherited buffer,
 * so the in-memory stream given to the superclass is never filled by these writes. Before each
 * write it checks the writer's error flag, and if the flag is set it logs a debug message instead
 * of writing. Byte arrays become text through the platform default charset. Only the single-int
 * write expands a newline to CR LF.
 */
package com.lorremex.shared.util;

import com.lorremex.dacnet.util.EventLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.openide.windows.OutputWriter;

public class ConsoleBufferedOutputStream extends BufferedOutputStream {
    private static final int CONSOLE_BUFFER_SIZE = 10240;
    
    private static final int CR = '\n';
    
    private OutputWriter writer;
    
    public ConsoleBufferedOutputStream(OutputWriter writer) {
        // The size only affects the inherited buffer, which the overridden write methods bypass.
        super(new ByteArrayOutputStream(),CONSOLE_BUFFER_SIZE);
        this.writer = writer;
    }

    /**
     * Writes the contents of the byte array into this buffered output stream.
     * @param b - the buffer to be written
     * @throws IOException
     * @see java.io.BufferedOutputStream#write(byte[])
     */
    public void write(byte[] b) throws IOException {
        if (!writer.checkError()) {
            // Decodes the whole array with the platform default charset.
            writer.write(new String(b));
        } else {
            EventLog.instance().debug("Console Buffered Output " +
                    "Stream has an error.", LogMessage.SHARED_COMMON_GUI_NODE);
        }
    }

    /** {@inheritDoc} */
    public void write(byte[] b, int off, int len) throws IOException {
        if (!writer.checkError()) {
            writer.write(new String(b, off, len));
        } else {
            EventLog.instance().debug("Console Buffered Output " +
                    "Stream has an error.", LogMessage.SHARED_COMMON_GUI_NODE);
        }
    }
    
    /** {@inheritDoc} */
    public void write(int b) throws IOException {
        if (!writer.checkError()) {
            // Array writes pass newlines through unchanged. Only this path turns a newline into CR
            // LF.
            if (b == CR){
                writer.write("\r\n");
            }  else {
                writer.write(b);
            }
        } else {
            EventLog.instance().debug("Console Buffered Output " +
                    "Stream has an error.", LogMessage.SHARED_COMMON_GUI_NODE);
        }
    }
}

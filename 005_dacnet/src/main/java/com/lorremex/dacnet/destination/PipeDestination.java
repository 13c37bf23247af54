package com.lorremex.dacnet.destination;

import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

/**
 * <code>Destination</code> to a <code>PipedInputStream</code>.
 * An output for <code>TelemetryFrame</code>s.
 * Extends <code>TelemetryDestination</code> abstract class.
 *
 */
public class PipeDestination extends TelemetryDestination {

    // Size of buffer for writing to the output stream
    public static final int WRITE_BUFFER_SIZE = 8192;
    // The output stream.
    private PipedOutputStream outputStream;
    // The input stream
    private PipedInputStream inputStream;
    // Buffer for writing to the output stream
    private ByteBuffer writeBuffer;

    /**
     * Class constructor requiring output and input streams
     *
     * @param identifier Destination identifier
     * @param outputStream
     * @param inputStream
     */
    public PipeDestination(String identifier, PipedOutputStream outputStream,
            PipedInputStream inputStream) {
        super(identifier);
        this.outputStream = outputStream;
        this.inputStream = inputStream;
        // Header and frame are each copied through this buffer, so neither may exceed 8192 bytes.
        // A larger one throws BufferOverflowException, which is not caught here.
        writeBuffer = ByteBuffer.allocate(WRITE_BUFFER_SIZE);
    }

    /**
     * Connect the piped output stream to the associated piped input stream.
     *
     * @throws IOException
     */
    private void openOutputStream() throws IOException {
        // A PipedOutputStream can be connected only once, so a second open fails and returns
        // false.
        outputStream.connect(inputStream);
    }

    /**
     * Close the piped output stream.
     *
     * @throws IOException
     */
    private void closeOutputStream() throws IOException {
        outputStream.close();
    }

    /**
     * Connect the output stream to the input stream
     *
     * @return true when there are no stream errors
     */
    @Override
    public synchronized boolean open() {
        try {
            openOutputStream();
            return true;
        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6362, nodeID, ioEx);
        }
        return false;
    }

    /**
     * Send data from frame to a stream
     *
     * @param telemFrame
     * @return true
     */
    @Override
    public boolean acceptFrame(TelemetryFrame telemFrame) {
        if (loggingIsEnabled()) {
            byte[] header = telemFrame.getHeader();
            byte[] frame = telemFrame.getFrame();
            // Writes block while the pipe is full, until the reading side consumes data.
            writeFrame(header, frame, telemFrame.getFrameLength());
        }
        return true;
    }

    /**
     * Close the output stream to which this destination is writing frames.
     *
     * @return true when there are no stream errors
     */
    @Override
    public synchronized boolean close() {
        try {
            // Closing the output side lets the reader see end of stream.
            closeOutputStream();
            return true;
        } catch (IOException ioEx) {
            String nodeID = "DataAcquisition";
            EventLog.instance().error(LogMessage.M6363, nodeID, ioEx);
        }
        return false;
    }

    /**
     * Write frame header and data to the telemetry output stream.
     *
     * @param header
     * @param frame
     * @param length Length of frame
     */
    private synchronized void writeFrame(byte[] header, byte[] frame, int length) {
        // Synchronized because every call shares one write buffer. It also keeps the header and
        // frame of one record together in the pipe.
        if (outputStream != null) {
            try {
                writeBuffer.clear();
                writeBuffer.put(header);
                outputStream.write(writeBuffer.array(), 0, header.length);

                writeBuffer.clear();
                // Only length bytes of the frame are sent, not the whole array.
                writeBuffer.put(frame, 0, length);
                outputStream.write(writeBuffer.array(), 0, length);

            } catch (IOException ioEx) {
                String nodeID = "DataAcquisition";
                EventLog.instance().error(LogMessage.M6364, nodeID, ioEx);
            }
        }
    }
}

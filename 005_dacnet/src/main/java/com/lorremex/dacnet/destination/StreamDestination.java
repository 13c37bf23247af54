package com.lorremex.dacnet.destination;

import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * <code>Destination</code> to an <code>OutputStream</code>.
 * An output for <code>TelemetryFrame</code>s.
 * Extends <code>TelemetryDestination</code> abstract class.
 *
 */
public class StreamDestination extends TelemetryDestination {

    // Size of buffer for writing to the output stream
    public static final int WRITE_BUFFER_SIZE = 8192;
    // The output stream of buffered telemetry frames.
    private OutputStream outputStream;
    // Buffer for writing to the output stream
    private ByteBuffer writeBuffer;

    /**
     * Class constructor requiring identifier and an output stream.
     *
     * @param identifier Destination identifier
     * @param outputStream The output stream for frames.
     */
    public StreamDestination(String identifier, OutputStream outputStream) {
        super(identifier);
        this.outputStream = outputStream;
        // Header and frame each pass through this buffer, so neither may exceed 8192 bytes. A
        // larger one throws BufferOverflowException.
        writeBuffer = ByteBuffer.allocate(WRITE_BUFFER_SIZE);
    }

    /**
     * Not implemented catch-all method: the stream is supplied when constructed.
     *
     * @return true
     */
    @Override
    public synchronized boolean open() {
        return true;
    }

    /**
     * Send data from frame to a stream
     *
     * @param telemFrame
     * @return true
     */
    @Override
    public boolean acceptFrame(TelemetryFrame telemFrame) {

        // Unlike the other destinations, this writes whether or not logging is enabled.
        byte[] header = telemFrame.getHeader();
        byte[] frame = telemFrame.getFrame();
        writeFrame(header, frame, telemFrame.getFrameLength());
        return true;
    }

    /**
     * Not implemented catch-all method.
     *
     * @return true
     */
    @Override
    public synchronized boolean close() {
        // The stream is not closed here. It stays with whoever supplied it.
        return true;
    }

    /**
     * Write frame header and data to the telemetry output stream.
     *
     * @param header
     * @param frame
     * @param length Length of frame
     */
    private synchronized void writeFrame(byte[] header, byte[] frame, int length) {
        // The message string, including the header decoded with the default charset, is built for
        // every frame.
        EventLog.instance().debug("Stream Destination Write Frame. Header: " + new String(header), "DataAcquisition");
        if (outputStream != null) {
            try {
                writeBuffer.clear();
                writeBuffer.put(header);
                outputStream.write(writeBuffer.array(), 0, header.length);

                writeBuffer.clear();
                writeBuffer.put(frame, 0, length);
                outputStream.write(writeBuffer.array(), 0, length);

            } catch (IOException ioEx) {
                String nodeID = "DataAcquisition";
                EventLog.instance().error(LogMessage.M6365, nodeID, ioEx);
            }
        }
    }
}

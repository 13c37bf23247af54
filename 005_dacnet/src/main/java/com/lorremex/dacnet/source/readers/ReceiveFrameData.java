/*
 * Reads any TelemetrySource until setDoneReading(true), copying each non-empty chunk to the
 * source's output streams and then passing it to frameSynchronize. Empty reads sleep WAIT_TIME (50
 * ms) before trying again. An interrupt during that sleep stops the loop only when the flag is
 * already set. An IOException is logged at debug level and sets the flag, so the loop ends at its
 * next check.
 */
package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.OutputStream;

public class ReceiveFrameData implements ReadTelem {

    private static final long WAIT_TIME = 50;
    private TelemetrySource source;
    protected IOException ioEx;
    /**
     * volatile so a stop set from another thread is seen by the loop.
     */
    private volatile boolean done;

    public ReceiveFrameData(TelemetrySource source) {
        this.source = source;
        this.done = false;
        ioEx = null;
    }

    @Override
    public void run() {
        int numBytes = 0;
        // The constructor already clears the flag. Clearing it again here means a stop requested
        // before run starts is discarded.
        setDoneReading(false);
        source.initFrameCounter();
        while (!doneReading()) {
            try {
                numBytes = source.read();
                if (numBytes > 0) {
                    byte frameData[] = source.getData();
                    // send the file data to the output streams
                    for (OutputStream stream : source.getOutputStreams()) {
                        if (stream != null) {
                            stream.write(frameData, 0, numBytes);
                        }
                    }
                    source.frameSynchronize(frameData, numBytes);
                } else {
                    try {
                        Thread.sleep(WAIT_TIME);
                    } catch (InterruptedException e) {
                        if (!doneReading()) {
                            continue;
                        }
                        break;
                    }
                }
            } catch (IOException ex) {
                EventLog.instance().debug("IOException", "DataAcquisition", ex);
                setDoneReading(true);
            }
        }
    }

    @Override
    public boolean doneReading() {
        return done;
    }

    @Override
    public void setDoneReading(boolean b) {
        done = b;
    }
}

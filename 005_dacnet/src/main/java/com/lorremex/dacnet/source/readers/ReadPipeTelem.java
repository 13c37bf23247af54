/*
 * Reads a PipeSource in a loop and passes each chunk to frameSynchronize, polling every 100 ms
 * when a read returns no data. Only setDoneReading(true) stops it: an interrupt during the sleep,
 * or an InterruptedIOException from read, is ignored while the flag is false. Any other
 * IOException is logged as a warning and ends the loop. The source is closed on every exit.
 */
package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.source.PipeSource;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;

public class ReadPipeTelem implements ReadTelem {

    PipeSource source;
    /**
     * Accessed only through the synchronized accessors, so a value set on another thread is seen
     * by run.
     */
    private boolean doneReading;
    
    public ReadPipeTelem(PipeSource source) {
        this.source = source;
    }

    @Override
    public synchronized boolean doneReading() {
        return doneReading;
    }

    @Override
    public synchronized void setDoneReading(boolean done) {
        doneReading = done;
    }

    @Override
    public void run() {
        int numBytes;
        // run clears the flag first, so a stop requested before run starts is discarded.
        setDoneReading(false);
        source.initFrameCounter();
        main:
        while (!doneReading()) {
            try {
                numBytes = source.read();
                if (numBytes > 0) {
                    source.frameSynchronize(source.getData(), numBytes);
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException intEx) {
                        if (!doneReading()) {
                            continue;
                        }
                        break main;
                    }
                }
            } catch (InterruptedIOException intEx) {
                if (!doneReading()) {
                    continue;
                }
                break;
            } catch (IOException ioEx) {
                EventLog.instance().warn(LogMessage.M6249,
                        source.getNodeID(), source.getIdentifier(), ioEx);
                break;
            }
        }
        source.close();
    }
}

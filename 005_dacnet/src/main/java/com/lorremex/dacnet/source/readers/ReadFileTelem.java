/*
 * Reads a FileSource and copies each chunk to the source's output streams before frame
 * synchronization. It stops when its thread is interrupted, when a read fails, or when the data
 * ends with loop reading off. While the source has no open stream, it retries open once a second.
 * On exit it closes the source and notifies the source's wait object, so a waiting thread learns
 * the file has been read. doneReading always returns false and setDoneReading does nothing, so
 * interruption is the only outside stop.
 */
package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.io.OutputStream;

public class ReadFileTelem implements ReadTelem {
    
    FileSource source;

    public ReadFileTelem(FileSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        int numBytes;
        source.initFrameCounter();
        source.open();
        // Thread.interrupted clears the interrupt flag as it tests it.
        while (!Thread.interrupted()) {
            if (source.getFinStream() == null) {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException intEx) {
                    break;
                }
                source.open();
                continue;
            }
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
                    // Output streams receive the raw bytes before frameSynchronize sees them.
                    source.frameSynchronize(frameData, numBytes);
                }
                else
                    if (source.isLoopRead()) {
                        source.close();
                        source.open();
                    } else
                        break;
            } catch (IOException ioEx) {
                EventLog.instance().error(LogMessage.M6252,
                        source.getNodeID(), source.getIdentifier(), ioEx);
                break;
            }
        }
        source.close();

        // notify the file has been read
        synchronized (source.getWaitObject()) {
            EventLog.instance().debug("ReadFileTelem wait object was notified","DataAcquisition");
            source.getWaitObject().notify();
        }
    }

    @Override
    public boolean doneReading() {
        return false; // Only used to satisfy ReadTelem interface
    }

    @Override
    public void setDoneReading(boolean b) {
        // Only used to satisfy ReadTelem interface
    }
}

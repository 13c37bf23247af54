/*
 * Reads a TCPSource while its port is enabled and passes each chunk to frameSynchronize. The
 * source is opened in blocking mode at the start. Whenever its socket channel is null, the reader
 * waits 5 s and reopens it. While the port is disabled, it only re-checks the enabled flag once a
 * second. Reading stops when the done flag is seen set, or on an IOException other than a closed
 * channel, which is logged as an error.
 */
package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.source.TCPSource;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;

public class ReadTCPTelem implements ReadTelem {

    private TCPSource source;
    private boolean doneReading;

    public ReadTCPTelem(TCPSource source) {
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
        // Cleared at the start, so a stop requested before run begins is discarded.
        setDoneReading(false);
        source.initFrameCounter();
        if (source.getPortEnabled()) {
            // Start blocking
            source.setIsBlocking(true);
            source.open();
        }
        main:
        while (!doneReading()) {
            if (source.getPortEnabled()) {
                if (source.getSocketChannel() == null) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException intEx) {
                        if (doneReading()) {
                            break;
                        }
                        // else move on and try to reopen
                    }
                    // Blocking mode is set again before every reopen, matching the first open.
                    source.setIsBlocking(true);
                    source.open();
                    continue;
                }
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
                } catch (ClosedByInterruptException closedByInt) {
                    if (!doneReading()) {
                        continue;
                    }
                    break;
                } catch (ClosedChannelException ccEx) {
                    // socket channel was closed; keep looping
                    continue;
                } catch (IOException ioEx) {
                    EventLog.instance().error(LogMessage.M6254,
                            source.getNodeID(), source.getIdentifier(), ioEx);
                    break;
                }
            } else {
               try {
                   Thread.sleep(1000);
               } catch (InterruptedException intEx) {
                   if (!doneReading()) {
                       continue;
                   }
                   break;
                }
            }
        }
        // The port flag is read again here, so close is skipped if the port is disabled at exit.
        if (source.getPortEnabled()) {
            source.close();
        }
    }
}

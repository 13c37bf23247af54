/*
 * Receives datagrams from a UDPSource's multicast group and passes each one to frameSynchronize.
 * It joins the group before looping. While getMulticastSocket returns null, it sleeps one second
 * and retries joinGroup, logging each failure. An IOException from receivePacket is logged and
 * ends the loop. leaveGroup runs on every exit, even when joining never succeeded.
 */
package com.lorremex.dacnet.source.readers;

import com.lorremex.dacnet.source.UDPSource;
import com.lorremex.dacnet.tam.util.LogMessage;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.IOException;

/**
 * Stopped by setDoneReading(true) or by interrupting its thread; a thread waiting in receive sees
 * either only once the next datagram has arrived.
 */
public class ReadUDPTelem implements ReadTelem {

    private UDPSource source;
    /**
     * volatile so a setDoneReading call from another thread is seen by the loop without locking.
     */
    private volatile boolean doneReading;

    public ReadUDPTelem(UDPSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.initFrameCounter();
        try {
            source.joinGroup();
        } catch (DacnetException dacEx) {
            EventLog.instance().error(LogMessage.M6257,
                    source.getNodeID(), source.getIdentifier(), dacEx);
        }
        // Thread.interrupted clears the interrupt flag when it returns true.
        while (!doneReading && !Thread.interrupted()) {
            if (source.getMulticastSocket() == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException intEx) {
                    break;
                }
                try {
                    source.joinGroup();
                } catch (DacnetException dacEx) {
                    EventLog.instance().error(LogMessage.M6257,
                    source.getNodeID(), source.getIdentifier(), dacEx);
                }
                
                continue;
            }
            try {
                int numBytes = source.receivePacket();
                // Unlike the stream readers, this passes the count on without checking for zero or
                // less.
                source.frameSynchronize(source.getData(), numBytes);
            } catch (IOException ioEx) {
                EventLog.instance().error(LogMessage.M6258,
                        source.getNodeID(), source.getIdentifier(), ioEx);
                break;
            }
        }
        try {
            source.leaveGroup();
        } catch (IOException ioEx) {
            EventLog.instance().error(LogMessage.M6259,
                    source.getNodeID(), source.getIdentifier(), ioEx);
        }
    }

    @Override
    public boolean doneReading() {
        return doneReading;
    }

    @Override
    public void setDoneReading(boolean b) {
        doneReading = b;
    }
}

/*
 * Keeps the consumers registered for one frame ID and passes each raw frame, or a raw-frame error,
 * to all of them. Registration and removal are synchronized, while the push methods iterate the
 * concurrent queue without locking, so consumers may be added or removed during a push.
 */
package com.lorremex.dacnet.destination.manager;

import com.lorremex.dacnet.consumer.RawFrameConsumer;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.tam.util.LogMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Manages frame consumer communication
 *
 */
public class RawFrameConsumerManager {

    /**
     * Holds at most the entry for frameID, which exists only while a consumer is registered.
     */
    private Map<String, ConcurrentLinkedQueue<RawFrameConsumer>> frameTable;
    private String frameID;

    public RawFrameConsumerManager(String frameID) {
        this.frameID = frameID;
        this.frameTable = new ConcurrentHashMap<String, ConcurrentLinkedQueue<RawFrameConsumer>>();
    }

    /**
     * True only while at least one consumer is registered, since removing the last one also
     * removes the entry.
     */
    public boolean frameHasFrameConsumer() {
        return frameTable.containsKey(frameID);
    }

    /**
     * Passes header, frame bytes and time stamp as separate arguments to each consumer, in
     * registration order.
     */
    public void pushFrameData(TelemetryFrame telemFrame) {
        ConcurrentLinkedQueue<RawFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (RawFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushFrameData(frameID, telemFrame.getHeader(),
                        telemFrame.getFrame(),
                        telemFrame.getTimeStamp());
            }
        }
    }

    /**
     * Sends an empty argument array with the fixed message M6430, so no frame details go with the
     * error.
     */
    public void pushFrameError() {
        ConcurrentLinkedQueue<RawFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (RawFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushErrorCondition(frameID,
                        new Object[0],
                        LogMessage.M6430);
            }
        }
    }

    /**
     * Synchronized so that concurrent registrations cannot each create a queue and lose one
     * consumer.
     */
    public final synchronized void registerFrameConsumer(RawFrameConsumer consumer) {
        if (frameTable.containsKey(frameID)) {
            ConcurrentLinkedQueue<RawFrameConsumer> consumerList =
                    frameTable.get(frameID);
            consumerList.add(consumer);
        } else {
            ConcurrentLinkedQueue<RawFrameConsumer> consumerList =
                    new ConcurrentLinkedQueue<RawFrameConsumer>();
            consumerList.add(consumer);
            frameTable.put(frameID, consumerList);
        }
    }

    /**
     * The same consumer added twice has to be removed twice before the entry is dropped.
     */
    public final synchronized void unregisterFrameConsumer(RawFrameConsumer consumer) {
        if (frameTable.containsKey(frameID)) {
            ConcurrentLinkedQueue<RawFrameConsumer> consumerList =
                    frameTable.get(frameID);
            consumerList.remove(consumer);
            if (consumerList.isEmpty()) {
                frameTable.remove(frameID);
            }
        }
    }
}

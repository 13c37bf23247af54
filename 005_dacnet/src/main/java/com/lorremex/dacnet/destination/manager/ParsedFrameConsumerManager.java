/*
 * Turns one frame definition's raw sensor values into calibrated values and forwards them, with
 * error and shutdown notices, to the consumers registered for that frame. A caller sets the
 * current frame, runs each sensor value through fitSensor and cacheFitSensor, computes virtual
 * sensors from the cached values with getVariableValues and processFrameVirtualSensor, then calls
 * pushFrameSensorValues, which delivers the sorted map and clears it. The sensor-value map is a
 * plain TreeMap shared across these calls, so only one frame can be in progress at a time.
 * Consumers sit in a concurrent map, but registration only ever uses this manager's own frame ID.
 */
package com.lorremex.dacnet.destination.manager;

import com.lorremex.dacnet.consumer.FitSensorData;
import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorErrorType;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.consumer.VirtualSensorData;
import com.lorremex.dacnet.dataProc.CheckSumFitType;
import com.lorremex.dacnet.dataProc.FitType;
import com.lorremex.dacnet.dataProc.OpticFitType;
import com.lorremex.dacnet.dataProc.ValidDataFitType;
import com.lorremex.dacnet.derivation.Derivation;
import com.lorremex.dacnet.destination.parser.VarAsciiFrameParser;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.tam.TelemetryFrame;
import com.lorremex.dacnet.util.DacnetException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages frame consumer communication
 *
 */
public class ParsedFrameConsumerManager {

    /**
     * Holds at most the entry for frameID: it is present while at least one consumer is registered
     * and removed when the last one leaves.
     */
    private Map<String, ConcurrentLinkedQueue<ParsedFrameConsumer>> frameTable;
    /**
     * Keyed by sensor sequence number, so consumers receive values in sequence order; real and
     * virtual sensors are stored under the same keys, and a clash would overwrite one value with
     * the other.
     */
    private SortedMap<Integer, SensorValue> sensorValues;
    private TelemetryFrameDefn frameDefn;
    private String frameID;
    private TelemetryFrame frame;
    private int totalVirtualSensors;
    private int totalRealSensors;
    /**
     * Passed to OpticFitType.calibrate; it stays true unless setApplyOpticImmersion changes it.
     */
    private boolean applyOpticImmersion = true;

    public ParsedFrameConsumerManager(TelemetryFrameDefn frameDefn) {
        this.frameDefn = frameDefn;
        this.frameID = frameDefn.getIdentifier();
        // Both counts are taken once from the definition here, and hasAllSensorValues compares
        // against their sum.
        this.totalRealSensors = frameDefn.getSensorSeqenceMap().size();
        this.totalVirtualSensors = frameDefn.getVirtualSensorSeqenceMap().size();
        this.frameTable = new ConcurrentHashMap<String, ConcurrentLinkedQueue<ParsedFrameConsumer>>();
        this.sensorValues = new TreeMap<Integer, SensorValue>();
    }

    /**
     * The frameID parameter selects the consumer list, so an ID other than this manager's own
     * finds no list and notifies nobody.
     */
    public void notifyParsedFrameConsumers(String frameID, long framesProcessed) {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList = frameTable.get(frameID);
        if (consumerList != null) {
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushShutdownNotification(frameID, framesProcessed);
            }
        }
    }

    public void setApplyOpticImmersion(boolean applyImmersion) {
        this.applyOpticImmersion = applyImmersion;
    }

    /**
     * Must be set before a checksum sensor is fitted or values are pushed to consumers, because
     * both read this frame.
     */
    public void setFrame(TelemetryFrame frame) {
        this.frame = frame;
    }

    /**
     * Returns the live map, not a copy, so its contents disappear at the next
     * pushFrameSensorValues.
     */
    public Map<Integer, SensorValue> getSensorValues() {
        return this.sensorValues;
    }

    private void clearValues() {
        sensorValues.clear();
    }

    public boolean hasAllSensorValues() {
        // Example: with 5 real and 2 virtual sensors this becomes true once 7 distinct sequence
        // numbers are cached.
        return sensorValues.size() == (totalRealSensors + totalVirtualSensors);
    }

    private Long calculateCheckSum(TelemetryFrame frame,
            CheckSumFitType fitType, Object rawValue, int dataLength) throws Exception {
        Long checkSum = fitType.calculate(rawValue,
                frame.getHeader(), frame.getFrame(), dataLength);
        return checkSum;
    }

    /**
     * Chooses the checksummed data length by frame kind and passes it, with header and frame
     * bytes, to the fit type; an unrecognised frame kind returns null. The sensor's fit type must
     * be a CheckSumFitType, as it is cast directly.
     */
    public Long calculateCheckSum(TelemetryFrameDefn frameDefn,
            TelemetryFrame frame,
            Sensor sensor, Object rawValue) throws Exception {
        Long fitData = null;
        CheckSumFitType fitType = (CheckSumFitType) sensor.getFitType();
        if (frameDefn instanceof FixedFrameDefn) {
            FixedSensor csumSensor = (FixedSensor) sensor;
            // Fixed frames exclude the checksum sensor and every sensor after it; see getLength.
            int dataLength = getLength(frameDefn, frame.getFrameLength(), csumSensor);
            fitData = calculateCheckSum(frame, fitType, rawValue, dataLength);          
        } else if (frameDefn instanceof VarAsciiFrameDefn) {
            VarAsciiSensor csumSensor = (VarAsciiSensor) sensor;
            // Variable ASCII frames use the checksum field's index, as found by the parser, as the
            // length of the data it covers.
            int dataLength = VarAsciiFrameParser.getCheckSumIndexInFrame(csumSensor, frame.getFrame());        
            fitData = calculateCheckSum(frame, fitType, rawValue, dataLength);
        } else if (frameDefn instanceof VarBinaryFrameDefn) {
            FixedSensor csumSensor = (FixedSensor) sensor;
            VarBinaryFrameDefn varBinframe = (VarBinaryFrameDefn) frameDefn;
            // Variable binary frames drop the checksum bytes and terminator from the end: a
            // 40-byte frame with a 2-byte checksum and a 2-byte terminator gives 36.
            int dataLength = frame.getFrameLength() - csumSensor.getNumBytes()
                    - varBinframe.getTerminator().length;
            fitData = calculateCheckSum(frame, fitType, rawValue, dataLength);
            
        }
        return fitData;
    }

    /**
     * Subtracts the byte widths of the checksum sensor and of every sensor with a higher sequence.
     * Example: frame length 20, sensors 1 to 4 of 4, 8, 2 and 6 bytes, checksum at 3, gives 20 -
     * (2 + 6) = 12. Every sequence from the checksum to the last must be present and be a
     * FixedSensor, or the lookup or cast fails.
     */
    private int getLength(TelemetryFrameDefn frameDefn,
            int length, FixedSensor csumSensor) {
        SortedMap<Integer, Sensor> sensors = frameDefn.getSensorSeqenceMap();
        int notIncluded = 0;
        int lastSequence = sensors.lastKey();
        for (int sequence = csumSensor.getSequence();
                sequence <= lastSequence; sequence += 1) {
            FixedSensor fixedSensor = (FixedSensor) sensors.get(sequence);
            notIncluded = notIncluded + fixedSensor.getNumBytes();
        }
        return length - notIncluded;
    }
    
    /**
     * Dispatches on fit type: checksum fits use the current frame and definition, validity fits
     * return isValid's result, optic fits receive the immersion flag, and any other type uses
     * plain calibrate. Exceptions are left for fitSensor to catch.
     */
    private final Object calibrateRawData(Sensor sensor, FitType fitType,
            Object rawData) throws Exception {
        Object fitData = null;
        if (fitType instanceof CheckSumFitType) {
            fitData = calculateCheckSum(frameDefn, frame, sensor, rawData);
        } else if (fitType instanceof ValidDataFitType) {
            ValidDataFitType validFitType = (ValidDataFitType) fitType;
            fitData = validFitType.isValid(rawData);
        } else if (fitType instanceof OpticFitType) {
            OpticFitType opticFitType = (OpticFitType) fitType;
            fitData = opticFitType.calibrate(rawData, applyOpticImmersion);
        } else {
            fitData = fitType.calibrate(rawData);
        }
        return fitData;
    }

    /**
     * This and the following push methods forward to every consumer registered under the given ID,
     * in registration order, and do nothing when none is registered.
     */
    public void pushCheckSumFrameError(String frameID, byte[] rawFrame,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushCheckSumFrameError(frameID, rawFrame, values,
                        timeStamp);
            }
        }
    }

    public void pushErrorFrameValues(String frameID,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushErrorFrameValues(frameID, values, timeStamp);
            }
        }
    }

    public void pushFrameCounterError(String frameID, boolean counterMissed,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushFrameCounterError(frameID, counterMissed,
                        values, timeStamp);
            }
        }
    }

    public void pushInvalidFrameError(String frameID,
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushInvalidFrameError(frameID, values, timeStamp);
            }
        }
    }

    public boolean hasFrameConsumer() {
        boolean hasConsumer = frameTable.containsKey(frameID);
        return hasConsumer;
    }

    /**
     * Evaluates the derivation on the variable values and caches the result under the virtual
     * sensor's sequence. If the derivation throws, the error is logged and nothing is cached, so
     * hasAllSensorValues stays false for this frame.
     */
    public void processFrameVirtualSensor(VirtualSensor sensor, Map<String, Double> fitValues) {
        try {
            Derivation derivation = sensor.getDerivation();
            Double value = derivation.calculateValue(fitValues);
            SensorValue sensorValue = new VirtualSensorData(sensor, value);
            sensorValues.put(sensor.getSequence(), sensorValue);
        } catch (DacnetException ex) {
            Logger.getLogger(ParsedFrameConsumerManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Looks up each variable's sensor by ID and reads its cached fitted value, converting a Long
     * to double, so the referenced sensors must already be cached and hold a Long or Double. The
     * result is keyed by each sensor's own ID.
     */
    public HashMap<String, Double> getVariableValues(VirtualSensor virtSensor, Map<String, Sensor> sensorMap) {
        HashMap<String, Double> sensorValuesMap = new HashMap<String, Double>();
        Map<String, SensorVariable> variables = virtSensor.getBaseDerivation().getSensorVariables();
        for (SensorVariable variable : variables.values()) {
            Sensor sensor = sensorMap.get(variable.getSensorID());
            SensorValue sensorValue = sensorValues.get(sensor.getSequence());
            Object fitValue = sensorValue.getValue();
            Double varValue;
            if (fitValue instanceof Long ) {
                varValue = ((Long)fitValue).doubleValue();
            } else {
                varValue = (Double)fitValue;
            }
            sensorValuesMap.put(sensor.getSensorId(), varValue);
        }
        return sensorValuesMap;
    }

    /**
     * Sends the cached map itself, not a copy, to each consumer and then clears it, so a consumer
     * that keeps the reference instead of copying sees it empty afterwards. The map is cleared
     * even when no consumer is registered, so the next frame starts fresh.
     */
    public void pushFrameSensorValues() {
        ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                frameTable.get(frameID);
        if (consumerList != null) {
            Date timeStamp = frame.getTimeStamp();
            for (ParsedFrameConsumer frameConsumer : consumerList) {
                frameConsumer.pushSensorValues(frameID, sensorValues, timeStamp);
            }
        }
        clearValues();
    }

    /**
     * Synchronized so that two registrations cannot both find no entry and each put a new queue,
     * which would lose one consumer.
     */
    public final synchronized void registerFrameConsumer(ParsedFrameConsumer consumer) {
        if (frameTable.containsKey(frameID)) {
            ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                    frameTable.get(frameID);
            consumerList.add(consumer);
        } else {
            ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                    new ConcurrentLinkedQueue<ParsedFrameConsumer>();
            consumerList.add(consumer);
            frameTable.put(frameID, consumerList);
        }
    }

    /**
     * Removes the frame entry once its queue is empty, so hasFrameConsumer turns false; a consumer
     * registered twice has to be unregistered twice.
     */
    public final synchronized void unregisterFrameConsumer(ParsedFrameConsumer consumer) {
        if (frameTable.containsKey(frameID)) {
            ConcurrentLinkedQueue<ParsedFrameConsumer> consumerList =
                    frameTable.get(frameID);
            consumerList.remove(consumer);
            if (consumerList.isEmpty()) {
                frameTable.remove(frameID);
            }
        }        
    }

    /**
     * A sensor without a base fit type passes through unchanged; otherwise the result wraps the
     * original value with the fitted data, or with FIT_ERROR when calibration throws, so one
     * failing sensor does not stop the rest of the frame.
     */
    public SensorValue fitSensor(SensorValue sensorValue) {
        SensorValue result = sensorValue;
        Sensor sensor = sensorValue.getSensor();
        if (sensor.getBaseFitType() != null) {
            FitType fitType = sensor.getFitType();
            try {
                Object fitData = calibrateRawData(sensor, fitType, sensorValue.getValue());
                result = new FitSensorData(sensorValue, fitData);
            } catch (Exception genEx) {
                result = new FitSensorData(sensorValue, SensorErrorType.FIT_ERROR);
            }
        }
        return result;
    }

    /**
     * Stores the value by sequence and replaces any earlier value for the same sensor in this
     * frame.
     */
    public void cacheFitSensor(SensorValue fitData) {
        sensorValues.put(fitData.getSensor().getSequence(), fitData);
    }
}

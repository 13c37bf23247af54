/*
 * Fans one frame definition's telemetry out to two kinds of subscribers: raw consumers, which get
 * the frame bytes, and parsed consumers, which get fitted sensor values and error notices. The
 * constructor builds one raw-consumer manager and one parsed-consumer manager from the same
 * definition, and nearly every method forwards to one of them. The protected methods let a
 * subclass hand over a frame, run each sensor through processFrameSensor so the fitted value is
 * cached, and check hasAllSensorValues. It can then push the values or one of several error
 * notices, all acting on state held inside the parsed-consumer manager.
 */
package com.lorremex.dacnet.destination.parser;

import com.lorremex.dacnet.consumer.ArraySensorData;
import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.RawFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.destination.TelemetryDestination;
import com.lorremex.dacnet.destination.manager.ParsedFrameConsumerManager;
import com.lorremex.dacnet.destination.manager.RawFrameConsumerManager;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.tam.TelemetryFrame;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;

public abstract class TelemetryConsumerPusher extends TelemetryDestination {
	
	private RawFrameConsumerManager rawFrameConsumerManager;
    private ParsedFrameConsumerManager parsedFrameConsumerManager;
	private TelemetryFrameDefn frameDefn;

    /**
     * Both managers come from frameDefn: the raw-consumer manager is keyed only by the
     * definition's identifier, while the parsed-consumer manager gets the whole definition; a null
     * frameDefn fails here at getIdentifier.
     */
    public TelemetryConsumerPusher( String destinID, TelemetryFrameDefn frameDefn ) {
        super( destinID );

        this.frameDefn = frameDefn;
        String frameID = frameDefn.getIdentifier();
        rawFrameConsumerManager = new RawFrameConsumerManager( frameID );
        parsedFrameConsumerManager = new ParsedFrameConsumerManager( frameDefn );
    }

    protected TelemetryFrameDefn getTelemetryFrameDefn() {
        return frameDefn;
    }

    public String getFrameID() {
        return frameDefn.getIdentifier();
    }

    protected ArrayList<Sensor> getValidDataSensors() {
        return frameDefn.getValidDataSensors();
    }

    /**
     * Counts the entries in the definition's sequence map; the parser subclasses compare this
     * count with their sensor cache size to tell whether a frame is missing values.
     */
    protected int getNumberOfSensors() {
        return frameDefn.getSensorSeqenceMap().size();
    }

    protected long getFrameCounter() {
        return frameDefn.getFrameCounter();
    }

    public void notifyParsedFrameConsumers() {
        parsedFrameConsumerManager.notifyParsedFrameConsumers( frameDefn.getIdentifier(),
        		frameDefn.getFrameCounter() );
    }

    public void setApplyOpticImmersion( boolean applyImmersion ) {
    	parsedFrameConsumerManager.setApplyOpticImmersion( applyImmersion );
    }

    /**
     * This function is called to generate data for the frame that will be sent to
     * FrameConsumers.
     */
    protected void setFrame( TelemetryFrame frame ) {
    	// The frame is handed to the parsed manager only while it has at least one consumer, so no
    	// parsed work is set up when nobody listens.
    	if ( parsedFrameConsumerManager.hasFrameConsumer() )
    		parsedFrameConsumerManager.setFrame( frame );
    }

    protected boolean hasParsedFrameConsumer( ) {
    	return parsedFrameConsumerManager.hasFrameConsumer();
    }

    protected void pushFrameDataBytes( TelemetryFrame telemFrame ) {
        // The same guard applies to raw data: bytes are forwarded only when a raw consumer exists
        // for this frame.
        if ( rawFrameConsumerManager.frameHasFrameConsumer() )
            rawFrameConsumerManager.pushFrameData( telemFrame );
    }

    /**
     * The register and unregister overloads resolve on the argument's static type.
     * RawFrameConsumer calls go to the raw manager, and ParsedFrameConsumer calls go to the parsed
     * manager.
     */
    public void registerFrameConsumer( RawFrameConsumer frameConsumer ) {
        rawFrameConsumerManager.registerFrameConsumer( frameConsumer );
    }

    public void unregisterFrameConsumer( RawFrameConsumer frameConsumer ) {
        rawFrameConsumerManager.unregisterFrameConsumer( frameConsumer );
    }

    public void registerFrameConsumer( ParsedFrameConsumer frameConsumer ) {
        parsedFrameConsumerManager.registerFrameConsumer( frameConsumer );
    }

    public void unregisterFrameConsumer( ParsedFrameConsumer frameConsumer ) {
        parsedFrameConsumerManager.unregisterFrameConsumer( frameConsumer );
    }

    protected void pushCheckSumFrameError(
    		String frameID, byte[] rawFrame, SortedMap<Integer,SensorValue> values, Date timeStamp ) {
    	parsedFrameConsumerManager.pushCheckSumFrameError( frameID, rawFrame, values, timeStamp );
    }

    protected void pushFrameCounterError( String frameID,
    		boolean counterMissed, SortedMap<Integer,SensorValue> values, Date timeStamp ) {
    	parsedFrameConsumerManager.pushFrameCounterError( frameID, counterMissed, values, timeStamp );
    }

    protected void pushInvalidFrameError(
    		String frameID, SortedMap<Integer,SensorValue> values, Date timeStamp ) {
    	parsedFrameConsumerManager.pushInvalidFrameError( frameID, values, timeStamp );
    }

    protected void pushErrorFrameValues( String frameID, SortedMap<Integer,SensorValue> values, Date timeStamp ) {
    	parsedFrameConsumerManager.pushErrorFrameValues( frameID, values, timeStamp );
    }

    /**
     * Uses the definition passed in rather than the stored frameDefn, so the caller decides which
     * definition the checksum is computed against.
     */
    protected Long calculateCheckSum( TelemetryFrameDefn frameDefn, TelemetryFrame frame, Sensor csumSensor,
    		Object rawValue ) throws Exception {
    	return parsedFrameConsumerManager.calculateCheckSum( frameDefn, frame, csumSensor, rawValue );
    }

    /**
     * Fits the scalar value, caches the fitted result and returns that same fitted object, so the
     * caller sees exactly what was cached.
     */
    protected SensorValue processFrameSensor( SensorValue sensorValue ) {
    	SensorValue fitData = parsedFrameConsumerManager.fitSensor( sensorValue );
    	parsedFrameConsumerManager.cacheFitSensor( fitData );
    	return fitData;
    }

    /**
     * Array data is cached as given, with no fit step, unlike the scalar overload above.
     */
    protected ArraySensorData processFrameSensor( ArraySensorData asd ) {
    	parsedFrameConsumerManager.cacheFitSensor( asd );
    	return asd;
    }

    protected void processFrameVirtualSensor( VirtualSensor sensor, Map<String,Double> fitValues ) {
    	parsedFrameConsumerManager.processFrameVirtualSensor( sensor, fitValues );
    }

    protected boolean hasAllSensorValues( ) {
    	return parsedFrameConsumerManager.hasAllSensorValues();
    }

    protected void pushFrameSensorValues( ) {
    	parsedFrameConsumerManager.pushFrameSensorValues();
    }

    protected Map<String,Double> getVariableValues( VirtualSensor sensor, Map<String,Sensor> sensorMap ) {
    	return parsedFrameConsumerManager.getVariableValues( sensor, sensorMap );
    }
}

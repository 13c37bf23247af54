package com.lorremex.viewer.data;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.viewer.DataAcquisition;
import com.lorremex.viewer.util.LogMessage;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.SortedMap;

/**
 * Telemetry frame manager for receiving frame parsed data in the form of {@link SensorValue}.
 *
 */
public class FrameSensorsConsumer implements ParsedFrameConsumer {

   /**
    * Parsed values and error reports are forwarded here, always tagged with this consumer's
    * instrument.
    */
   private DataAcquisition acquisition;
   private Instrument instrument;
   /**
    * Keyed by frame ID. Adding an ID that is already present replaces its definition.
    */
   private HashMap<String, TelemetryFrameDefn> frameDefnMap;
   /**
    * Counters exist only for frame IDs passed to addFrameStatistics. The increment and get methods
    * below need that entry.
    */
   private HashMap<String, FrameStatistics> frameStatsMap;
   /**
    * This class only stores and returns the fit flag; it does not apply it to any values.
    */
   private boolean applyFit;

   /**
    * Constructor
    *
    * @param acquisition Acquisition controller.
    * @param instrument Instrument linked to the frames queued by this instance.
    * @param applyFit whether or not to apply fitting to sensors.
    */
   public FrameSensorsConsumer( DataAcquisition acquisition, Instrument instrument, boolean applyFit ) {
      this.acquisition = acquisition;
      this.instrument = instrument;
      this.applyFit = applyFit;
      this.frameDefnMap = new HashMap<String, TelemetryFrameDefn>();
      this.frameStatsMap = new HashMap<String, FrameStatistics>();
   }

   /**
    * Enable option to apply fitting to sensors for FrameSensorsConsumer.
    *
    * @param applyFit whether or not to apply fitting to sensors.
    */
   public void setApplyFit( boolean applyFit ) {
      this.applyFit = applyFit;
   }

   /**
    * Status of whether the frame is to have its sensor values fit.
    *
    * @return true if sensor values are to be fit.
    */
   public boolean applyFit() {
      return this.applyFit;
   }

   /**
    * Retrieve currently registered frame.
    *
    * @return frame ID keyed map of queued frame definitions registered by this instance.
    */
   public HashMap<String, TelemetryFrameDefn> getFrameDefns() {
      // Returns the live map, so a caller's changes to it also change this consumer's queued
      // definitions.
      return frameDefnMap;
   }

   /**
    * Add frame definition.
    */
   public void addFrameDefn( String frameId ) {
      TelemetryFrameDefn frameDefn = instrument.getFrameDefn( frameId );
      frameDefnMap.put( frameId, frameDefn );
   }

   /**
    * Clear all queued frame definitions.
    */
   public void clearFrameDefns() {
      frameDefnMap.clear();
   }

   /**
    * Add frame statistic for tracking.
    *
    * @param frameId frame to be tracked.
    */
   public void addFrameStatistics( String frameId ) {
      // Calling this again for the same ID replaces the counters with new zeroed ones, which
      // resets that frame's totals.
      frameStatsMap.put( frameId, new FrameStatistics() );
   }

   /**
    * Increment the frame count for the specified frame.
    *
    * @param frameID unique frame ID.
    */
   public void incrementTotalFrameCount( String frameID ) {
      // If addFrameStatistics was never called for this ID, get returns null and this line throws
      // NullPointerException.
      FrameStatistics statistics = frameStatsMap.get( frameID );
      statistics.incrementTotalCount();
   }

   /**
    * Retrieve the total number of frames for the specified frame.
    *
    * @param frameID unique frame ID.
    * @return total number of frames render.
    */
   public long getTotalFrameCount( String frameID ) {
      // Unboxes the Long into a long. An unknown frame ID throws NullPointerException here rather
      // than returning zero.
      FrameStatistics statistics = frameStatsMap.get( frameID );
      return statistics.getTotalCount();
   }

   /**
    * Increment the sample count for the specified frame.
    *
    * @param frameID unique frame ID.
    */
   public void incrementTotalFrameSamples( String frameID ) {
      FrameStatistics statistics = frameStatsMap.get( frameID );
      statistics.incrementTotalSamples();
   }

   /**
    * Retrieve the total number of samples for the specified frame.
    *
    * @param frameID unique frame ID.
    * @return total number of samples render.
    */
   public long getTotalFrameSamples( String frameID ) {
      FrameStatistics statistics = frameStatsMap.get( frameID );
      return statistics.getTotalSamples();
   }

   /**
    * Increment the frame error for the specified frame.
    *
    * @param frameID unique frame ID.
    */
   public void incrementTotalFrameErrors( String frameID ) {
      FrameStatistics statistics = frameStatsMap.get( frameID );
      statistics.incrementTotalErrors();
   }

   /**
    * Retrieve the total number of frame errors for the specified frame.
    *
    * @param frameID unique frame ID.
    * @return total number of frame errors render.
    */
   public long getTotalFrameErrors( String frameID ) {
      FrameStatistics statistics = frameStatsMap.get( frameID );
      return statistics.getTotalErrors();
   }

   /**
    * {@inheritDoc}
    */
   public void register( TelemetryManager telemMan, Collection<TelemetryFrameDefn> frameList,
         boolean register ) {
      // Every frame is registered under this consumer's instrument, not under the frame
      // definition's own parent.
      for ( TelemetryFrameDefn frameDefn : frameList ) {
         telemMan.registerFrameConsumer( this, instrument.getIdentifier(),
               frameDefn.getIdentifier(), register );
      }
   }

   /**
    * Shutdown notifications are ignored, and framesProcessed is not recorded.
    */
   @Override
   public void pushShutdownNotification( String frameID, long framesProcessed ) {

   }

   @Override
   public void pushSensorValues( String frameID, SortedMap<Integer, SensorValue> sensorValues,
         Date timeStamp ) {

      acquisition.processFrameSensorData( instrument, frameID, sensorValues, timeStamp );
   }

   @Override
   public void pushInvalidFrameError( String frameID, SortedMap<Integer, SensorValue> sensorValues,
         Date timeStamp ) {

      // All four error callbacks are handled the same way: a debug log entry and a single error
      // report. The sensor values, checksum bytes and dropped flag they receive are not used.
      EventLog.instance().debug( "Error in frame.", LogMessage.SATVIEW_CORE_NODE );
      acquisition.processFrameErrorCondition( instrument, frameID );
   }

   @Override
   public void pushErrorFrameValues( String frameID, SortedMap<Integer, SensorValue> sensorValues,
         Date timeStamp ) {

      EventLog.instance().debug( "Error in frame.", LogMessage.SATVIEW_CORE_NODE );
      acquisition.processFrameErrorCondition( instrument, frameID );
   }

   @Override
   public void pushCheckSumFrameError( String frameID, byte[] dataBytes,
         SortedMap<Integer, SensorValue> sensorValues, Date timeStamp ) {

      EventLog.instance().debug( "Error in frame.", LogMessage.SATVIEW_CORE_NODE );
      acquisition.processFrameErrorCondition( instrument, frameID );
   }

   @Override
   public void pushFrameCounterError( String frameID, boolean bDropped,
         SortedMap<Integer, SensorValue> sensorValues, Date timeStamp ) {

      EventLog.instance().debug( "Error in frame.", LogMessage.SATVIEW_CORE_NODE );
      acquisition.processFrameErrorCondition( instrument, frameID );
   }
}

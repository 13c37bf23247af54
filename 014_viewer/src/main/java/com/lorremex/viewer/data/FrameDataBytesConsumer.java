package com.lorremex.viewer.data;

import com.lorremex.dacnet.consumer.RawFrameConsumer;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.Message;
import com.lorremex.viewer.FileDataExtractor;
import com.lorremex.viewer.util.LogMessage;

import java.util.Collection;
import java.util.Date;

/**
 * Implementation of a RawFrameConsumer that relays the raw frame data to the owning file data extractor.
 *
 */
public class FrameDataBytesConsumer implements RawFrameConsumer {

   /**
    * Every raw frame pushed to this consumer is forwarded to this extractor.
    */
   private FileDataExtractor extractor;
   /** Constuct a consumer for the owning file data extractor.
    * @param extractor DataExtractor to relay raw frame data.
    */
   public FrameDataBytesConsumer( FileDataExtractor extractor ) {
      this.extractor = extractor;
   }

   /**
    * {@inheritDoc}
    */
   public void register( TelemetryManager telemMan, Collection<TelemetryFrameDefn> frameList, boolean register ){
      // Each frame is registered under its own parent instrument, so a single consumer may cover
      // frames from several instruments. The register flag is passed through unchanged.
      for ( TelemetryFrameDefn frameDefn : frameList ) {
         Instrument instrument = frameDefn.getParent();
         telemMan.registerFrameConsumer( this, instrument.getIdentifier(), frameDefn.getIdentifier(), register );
      }
   }

   @Override
   public void pushFrameData( String frameID, byte [] header, byte [] dataBytes, Date timeStamp ) {
      // The timestamp is not forwarded; the extractor receives only the frame ID, header and data
      // bytes.
      extractor.processFrameRawData( frameID, header, dataBytes );
   }

   @Override
   public void pushErrorCondition( String frameID, Object[] extraInfo, Message message ) {
      // error conditions are only logged
      EventLog.instance().warn( message, LogMessage.SATVIEW_CORE_NODE, extraInfo );
   }

}

/*
 * Exception that carries a log Message and optional parameters, passing the message's code string
 * up as the exception text so handlers can read the Message back through getEventMessage.
 */
package com.lorremex.viewer.util;

import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.Message;

/**
 * SatViewLib specific exception.
 *
 */
public class ViewerException extends DacnetException {

   protected Message evtMsg;
   protected Object[] evtParams;

   public Message getEventMessage() {
      return evtMsg;
   }

   public Object[] getEventParameters() {
      return evtParams;
   }

   /**
    * With this and the next constructor evtParams stays null, so getEventParameters may return
    * null.
    */
   public ViewerException( Message evtMsg, Throwable cause ) {
      // evtMsg must not be null: its code string is read before the field is set, so a null
      // message throws NullPointerException here.
      super( evtMsg.getCodeString(), cause );
      this.evtMsg = evtMsg;
   }

   public ViewerException( Message evtMsg ) {
      super( evtMsg.getCodeString() );
      this.evtMsg = evtMsg;
   }

   public ViewerException( Message evtMsg, Object[] evtParams ) {
      super( evtMsg.getCodeString() );
      this.evtMsg = evtMsg;
      this.evtParams = evtParams;
   }

   public ViewerException( Message evtMsg, Object[] evtParams, Throwable cause ) {
      super( evtMsg.getCodeString(), cause );
      this.evtMsg = evtMsg;
      this.evtParams = evtParams;
   }
}

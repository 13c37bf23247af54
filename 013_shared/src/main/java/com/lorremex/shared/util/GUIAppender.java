/*
 * A log4j appender that shows each event in a NetBeans dialog holding an EventDetails panel and
 * keeps every shown event in a list. The constructor builds the dialog hidden. append hands the
 * work to the Swing event thread, which records the event, fills the panel with the event's time
 * and message and shows the dialog. While showDialog is false, events are dropped and not
 * recorded.
 */
package com.lorremex.shared.util;

import com.lorremex.shared.ui.panels.EventDetails;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class GUIAppender extends AppenderSkeleton {

  /**
   * Static and reassigned by each constructor, so it always refers to the panel of the most
   * recently built appender.
   */
  public static EventDetails eventPanel;

  /**
   * Filled only on the event thread, inside the Runnable queued by append.
   */
  private List<LoggingEvent> events = new ArrayList<LoggingEvent>();
  
  private Dialog dialog;
  
  private boolean showDialog;
  
  public GUIAppender() {
      
    eventPanel = new EventDetails();
    DialogDescriptor dd = new DialogDescriptor(eventPanel, "Event Details");
    // Created non-modal, but append switches it to modal just before showing it.
    dd.setModal(false);
    dialog = DialogDisplayer.getDefault().createDialog(dd);
    dialog.toBack();
    dialog.setVisible(false);
   
    showDialog = true;
  }
  
  public void setShowDialog(boolean showDialog) {
      this.showDialog = showDialog;
  }
  /** 
   * Get all of the logging events. 
   * @return Iterator over the events.
   */
  public Iterator events() { 
      return events.iterator();
      
  }
    
  /**   
   * Remove all of the messages from the underlying data structure. 
   */
  public void flush() {
    // Clears the recorded events and leaves the dialog as it is.
    events.clear();
  }

  protected void append(final LoggingEvent event) {
      
      if (showDialog) {
          
        EventQueue.invokeLater(new Runnable(){

          public void run() {
              
            events.add(event);
            eventPanel.setDate(event.timeStamp);
            Object message = event.getMessage();
            // A null message is shown as empty text.
            eventPanel.setMessage(message == null ? "" : message.toString());
            eventPanel.showTrace(false);
            dialog.pack();
            dialog.setModal(true);
            dialog.setVisible(true);
            dialog.toFront();
              
          }
        
        });
    
      }
  }

  public void close() {
    // Nothing to close
  }

  public boolean requiresLayout() {
    // The text is read from the event directly, so log4j never supplies a layout.
    return false;
  }
  
}

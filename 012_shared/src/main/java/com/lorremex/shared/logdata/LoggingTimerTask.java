/*
 * Timer task that adds 1000 to a running total on each run and reports that total to a log file
 * listener as the duration.
 */
package com.lorremex.shared.logdata;

import com.lorremex.shared.listener.LogFileListener;

import java.util.TimerTask;

//## ---------------------------------------------------------------------------
public class LoggingTimerTask extends TimerTask {
  
  private LogFileListener listener;
  private long duration;
  
  //## -------------------------------------------------------------------------
  public LoggingTimerTask(LogFileListener listener) {
    
    duration = 0;
    this.listener = listener;
  }
  
   //## -------------------------------------------------------------------------
  @Override
  public void run() {
    
    // The total starts at zero and is never reset, so after three runs the listener receives 3000.
    duration += 1000;
    listener.logDuration(duration);
  }
}

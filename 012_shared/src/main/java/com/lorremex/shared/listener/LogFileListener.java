/*
 * Callback for logging events: start with info, logged frame counts, elapsed duration, and stop.
 */
package com.lorremex.shared.listener;

//## ---------------------------------------------------------------------------
public interface LogFileListener {
  
  public void logStarted(String info);
  public void loggedFrameCount(String info, long count);
  public void logDuration(long time);
  public void logStopped();
}

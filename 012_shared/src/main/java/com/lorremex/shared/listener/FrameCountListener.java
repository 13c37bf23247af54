/*
 * Callback for per-source frame counts with the percentage lost, per-source lost byte counts, and
 * notice that acquisition stopped.
 */
package com.lorremex.shared.listener;

//## ---------------------------------------------------------------------------
public interface FrameCountListener {

  public void sourceFrameCount(String source, long frameCount, int percentLost);
  public void sourceLostByteCount(String source, long lostByteCount);
  public void acquisitionStopped();
}

/*
 * Three running counters for one frame, each starting at zero and only raised by one per increment
 * call; the getters box each long into a Long.
 */
package com.lorremex.viewer.data;

/**
 * Keeps track of the total counts for a single frame.
 *
 */
public class FrameStatistics {

   long totalCount;
   long totalErrors;
   long totalSamples;

   public FrameStatistics() {
      totalCount = 0;
      totalErrors = 0;
      totalSamples = 0;
   }

   public void incrementTotalCount() {
      totalCount++;
   }

   /**
    * The Long is autoboxed on every call, so callers comparing results should unbox rather than
    * use ==.
    */
   public Long getTotalCount() {
      return totalCount;
   }

   public void incrementTotalErrors() {
      totalErrors++;
   }

   public Long getTotalErrors() {
      return totalErrors;
   }

   public void incrementTotalSamples() {
      totalSamples++;
   }

   public Long getTotalSamples() {
      return totalSamples;
   }

}

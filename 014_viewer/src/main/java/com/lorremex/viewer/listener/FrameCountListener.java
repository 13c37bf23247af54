package com.lorremex.viewer.listener;

import java.io.File;

/**
 * Listener for tracking source specific frame count values.
 *
 */
public interface FrameCountListener {

   /**
    * count is a long but totalCount is an int, so a total beyond int range cannot be passed.
    */
   public void sourceFrameCount( String bufTag, long count, int totalCount );

   public void sourceLostByteCount( String bufTag, long count );

   public void acquisitionStopped( File name );
}

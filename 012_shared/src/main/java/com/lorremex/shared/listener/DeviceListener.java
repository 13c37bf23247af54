package com.lorremex.shared.listener;

//## ---------------------------------------------------------------------------
/**
 * Provide notifications when certain commands have been executed.
 */
public interface DeviceListener {
  
  /**
   * Provides notification and results for entering / exiting setup mode, can be 
   * called from status or acquire commands depending on interface mode App is in.
   * @param isSetup the state of setup
   */
  public void enteredSetupMode(boolean isSetup);
  
  /**
   * Provides notification and results for starting / stopping acquisition, can be 
   * called from status or acquire commands depending on interface mode App is in.
   * @param isAcquire
   */
  public void enteredAcquireMode(boolean isAcquire);
}

/*
 * Contract for a monitor that can be started, stopped and run; DeviceMonitor implements it.
 */
package com.lorremex.shared.listener;

public interface USBMonitor {
  
  void start();
  
  void stop();
  
  void run();
}

/*
 * Polls for a USB instrument on a background thread and reports each change in attachment to a USB
 * device listener. It also caches the device's manufacturer, description and serial number. start
 * launches a thread that runs the polling loop, checking about once a second until stop sets a
 * flag under the object's lock. retrieveDeviceInformation reads the descriptive strings only while
 * the last poll saw the device attached; otherwise it resets them to the N/A marker.
 */
package com.lorremex.shared.listener;

import com.lorremex.dacnet.source.USBCommInterface;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.shared.command.USBCommandInvokerInterface;

//## ---------------------------------------------------------------------------
public class DeviceMonitor implements Runnable, USBMonitor {
  //## -------------------------------------------------------------------------
  private static final String NOT_AVAILABLE = "N/A";
  
  //## -------------------------------------------------------------------------
  private USBCommandInvokerInterface invoker;
  private USBDeviceListener listener;
  
  private String manufacturer;

  private String description;

  private String serialNumber;
  
  /**
   * Written by the polling thread and read by retrieveDeviceInformation on callers' threads, hence
   * volatile.
   */
  private volatile boolean attached;
  
  /**
   * Read and written only through synchronized methods, so the loop sees a stop request made from
   * another thread.
   */
  private boolean stop;
  
  //## -------------------------------------------------------------------------
  public DeviceMonitor(USBCommandInvokerInterface invoker, USBDeviceListener listener) {
    
    this.invoker = invoker;
    this.listener = listener;
    
    manufacturer = NOT_AVAILABLE;
    description = NOT_AVAILABLE;
    serialNumber = NOT_AVAILABLE;
    
    attached = false;
    stop = false;
  }
  
  //## -------------------------------------------------------------------------
  public String getDeviceManufacturer() {
    return manufacturer;
  }
  
  //## -------------------------------------------------------------------------
  public String getDeviceDescription() {
    return description;
  }
  
  //## -------------------------------------------------------------------------
  public String getDeviceSerialNumber() {
    return serialNumber;
  }
  
  //## -------------------------------------------------------------------------
  public void retrieveDeviceInformation() throws CommInterfaceException {

  	// Reads from the device only when the poller has seen it attached. If the read throws
  	// CommInterfaceException, the fields keep their earlier values.
  	if (attached) {
  		USBCommInterface usbComm = invoker.getUsbComm();
  		
  		usbComm.readDeviceData();
  		manufacturer = usbComm.getDeviceManufacturer();
  		description = usbComm.getDeviceDescription();
  		serialNumber = usbComm.getDeviceSerialNumber();
  	} else {
  	  manufacturer = NOT_AVAILABLE;
  	  description = NOT_AVAILABLE;
  	  serialNumber = NOT_AVAILABLE;
  	}
  }
  
   //## -------------------------------------------------------------------------
  @Override
  public synchronized void start() {
    
    stop = false;
    // Each call creates a new thread. Clearing stop first lets a monitor that was stopped be
    // started again.
    new Thread(this, "DeviceMonitor").start();
  }
  
  //## -------------------------------------------------------------------------
  @Override
  public synchronized void stop() {
    
    stop = true;
  }
  
  //## -------------------------------------------------------------------------
  private synchronized boolean getStop() {
    
    return stop;
  }
  
  //## -------------------------------------------------------------------------
  /**
   * Polls the device once a second and notifies the listener whenever it is
   * attached or removed.
   */
  @Override
  public void run() {
    
    while (getStop() != true) {
      
      boolean exists = false;
      exists = invoker.deviceExists(attached);
        
      // The listener is told only about changes. For example, a poll that goes from false to true
      // notifies once with true, and the first poll notifies only if the device is already
      // present.
      if (exists != attached) {
        attached = exists;
        listener.attachedToPort(attached);
      }
      
      // An interrupt only cuts the current sleep short; the loop keeps going until stop is
      // requested.
      try {
        Thread.sleep(1000);
      } catch (InterruptedException intEx) {
        
      }
    }
  }
}

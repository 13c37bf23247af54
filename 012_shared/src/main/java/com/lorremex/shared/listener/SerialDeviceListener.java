package com.lorremex.shared.listener;

import com.lorremex.dacnet.instPkg.BaudRate;

//## ---------------------------------------------------------------------------
/**
 * Provide notifications when a serial instrument has been attached to a port 
 * or the baud rate of the communication interface has been set.
 */
public interface SerialDeviceListener extends DeviceListener {

	/**
	 * Indicates a connection attempt using the supplied baud rate has been
	 * initiated.
	 * @param rate the baud rate used in the connect attempt
	 */
	public void attemptConnect(BaudRate rate);
	
	/**
	 * Indicates a connection was either established or lost.
	 * @param isConnected the state of the connection
	 */
	public void connectedToPort(boolean isConnected);  
  
  
}

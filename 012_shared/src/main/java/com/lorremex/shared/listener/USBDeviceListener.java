package com.lorremex.shared.listener;

//## ---------------------------------------------------------------------------
/**
 * Provide notifications when a USB instrument has been attached or removed.
 */
public interface USBDeviceListener extends DeviceListener {
	
	/**
	 * Indicates the instrument has been plugged in or removed. 
	 * @param isAttached the state of the port
	 */
	public void attachedToPort(boolean isAttached);
}

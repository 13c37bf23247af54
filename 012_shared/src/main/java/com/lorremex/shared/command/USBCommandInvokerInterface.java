/*
 * Lets a USB command invoker report whether its device exists and expose its USB link.
 */
package com.lorremex.shared.command;

import com.lorremex.dacnet.source.USBCommInterface;

public interface USBCommandInvokerInterface {

	public boolean deviceExists(boolean openDevice);
	
	public USBCommInterface getUsbComm();
	
}

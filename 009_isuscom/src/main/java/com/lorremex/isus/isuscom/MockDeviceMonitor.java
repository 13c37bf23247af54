package com.lorremex.isus.isuscom;

import com.lorremex.shared.listener.USBDeviceListener;
import com.lorremex.shared.listener.USBMonitor;

/**
 * <p>
 * This class is a mock implementation of a USB Monitor to simulate the
 * reception of an attached state from the USB device.
 * </p>
 *
 */
public class MockDeviceMonitor implements Runnable, USBMonitor {

	USBDeviceListener listener;

	/**
	 * Constructor
	 *
	 * @param listener the listener that is notified of the attached state
	 */
	public MockDeviceMonitor(USBDeviceListener listener) {
		this.listener =  listener;
	}

	/**
	 * Waits a moment, then reports the device as attached
	 */
	public void run() {
		//simulate time passing before device is plugged in
		try {
			// The five-second delay stands in for the time before plugging in. An interrupt ends
			// the wait early, and attachment is still reported.
			Thread.sleep(5000);
		} catch (InterruptedException intEx) {
		}
		//set device as being connected
		listener.attachedToPort(true);
	}

	/**
	 * Starts the mock monitor in a new thread
	 */
	@Override
	public void start() {
		// Every call starts another thread, so attachment is reported once per call.
		new Thread(this,"MockDeviceMonitor").start();
	}

	/**
	 * Does nothing for the mock monitor
	 */
	@Override
	public void stop() {
	}
}

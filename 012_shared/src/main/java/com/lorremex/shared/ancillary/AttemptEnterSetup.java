/*
 * Repeatedly asks the ancillary device to enter setup mode until one of three things happens: the
 * bean reports setup mode, stopAttempt is called, or a non-timeout communication error occurs. The
 * device's entering-setup flag is raised for the length of the loop. The listener is notified only
 * if setup mode was actually reached.
 */
package com.lorremex.shared.ancillary;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.shared.listener.DeviceListener;
import com.lorremex.shared.response.Response;

public class AttemptEnterSetup implements Runnable {

	private AncillaryInterface ancillary;
	private DeviceListener listener;
	private long waitTime;
	private boolean stopAcquisition;
	/**
	 * Written by stopAttempt from another thread and read by the loop; both accessors are
	 * synchronized so the loop sees the change.
	 */
	private boolean stopAttempt;
	
	public AttemptEnterSetup(
			AncillaryInterface ancillary, 
			DeviceListener listener, 
			long waitTime, 
			boolean stopAcquisition) {
		this.ancillary = ancillary;
		this.listener = listener;
		this.waitTime = waitTime;
		this.stopAcquisition = stopAcquisition;
		this.stopAttempt = false;
	}
	
	public synchronized void stopAttempt() {
		stopAttempt = true;
	}
	
	private synchronized boolean getStopAttempt() {
		return stopAttempt;
	}

	/**
	 * A non-null response marks the bean as in setup mode, which ends the loop in run. A timeout
	 * is swallowed so the loop tries again; other errors go to run.
	 */
	private void enterMode(AncillaryBeanInterface bean, long waitTime) throws CommInterfaceException {
		try {
			Response response = ancillary.enterSetupMode(waitTime);
			if (response != null) {
				bean.setSetupMode(true);
			}
		}
		catch (CommTimeoutException ctEx) {
			// A timeout is ignored; the caller retries
		}
	}
	
	@Override
	public void run() {
		final AncillaryBeanInterface bean = ancillary.getAncillaryBean();
		ancillary.setEnteringSetup(true);
		// The do-while sends at least one request even if a stop was already requested before the
		// thread started.
		do {
			try {
				enterMode(bean, waitTime);
			}
			catch (CommInterfaceException ciEx) {
				// A non-timeout error ends the attempt; the entering flag is still cleared below
				// and no notification is sent unless setup mode was already set.
				break;
			}
		}
		while (bean.getSetupMode() != true && getStopAttempt() != true);
		ancillary.setEnteringSetup(false);
		if (bean.getSetupMode() == true) {
			listener.enteredSetupMode(stopAcquisition);
		}
	}
}

/*
 * Owns one Timer and the current Clock. initClock cancels the old clock and starts a new one from
 * the given date with the UTC preference, running immediately and then every second. Because each
 * initClock replaces the Clock, callers must attach listeners again through getClock.
 */
package com.lorremex.shared.util;

import java.io.Serializable;
import java.util.Date;
import java.util.Timer;

public class LocalClock implements Serializable {

	private Clock clock = new Clock();

	private Timer clockTimer = new Timer();

	public void initClock(Date dataDate) {

		boolean useUTC = SharedPreferences.getUseUTCPref();

		if (clock != null) {
			stopClock();
		}

		clock = new Clock(useUTC, dataDate.getTime());
		clockTimer.scheduleAtFixedRate(clock, 0, 1000);
	}

	public void stopClock() {

		clock.cancel();
		clockTimer.purge();
		
	}
	
	public Clock getClock() {
		return clock;
	}
}

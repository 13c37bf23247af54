/*
 * A TimerTask that, on each run, formats its stored time, passes the text to up to two listeners
 * and then advances the stored time by one second. After construction it never reads the system
 * clock, so the shown time keeps pace with real time only if the task runs once per second.
 * formatTime checks useGMT on every call, giving either GMT text with a UTC suffix or local time
 * with its zone offset.
 */
package com.lorremex.shared.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

public class Clock extends TimerTask {

	private static final String LOCAL_FORMAT = "dd MMM yyyy HH:mm:ss Z";

	private static final String GMT_FORMAT = "dd MMM yyyy HH:mm:ss";

	/**
	 * Epoch milliseconds that the next run will display.
	 */
	private long initTime;

	private boolean useGMT = true;

	private SimpleDateFormat gmtFormat;

	private SimpleDateFormat localFormat;
	
	private ClockListener dashboard = null;
	
	private ClockListener syncPanel = null;

	private DateFormat format;

	public Clock() {
		this(true,new Date().getTime());
	}

	public Clock(boolean useGMT, long initTime) {

		this.initTime = initTime;

		setUseGMT(useGMT);

		localFormat = new SimpleDateFormat(LOCAL_FORMAT);

		gmtFormat = new SimpleDateFormat(GMT_FORMAT);

		gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

	}

	public void addDashboard(ClockListener topPanel) {
	    dashboard = topPanel;
    }
	
	public void addSyncPanel(ClockListener topPanel) {
	    syncPanel = topPanel;
    }

	public void removeSyncPanelListener() {
		syncPanel = null;
	}
	
	public void removeDashboardListener() {
		dashboard = null;
	}
	
	public void run() {
		String dataDateString = formatTime(initTime);
		if (dashboard != null) {
		    dashboard.setClockTime(dataDateString);
		}
		if (syncPanel != null) {
		    syncPanel.setClockTime(dataDateString);
		}
		// One second per run. With a 1000 ms period, the display ticks in step with the timer.
		initTime += 1000;
	}

	public void setUseGMT(boolean useGMT) {
		this.useGMT = useGMT;
	}

	public String formatTime(long time) {

		String dataDateString;

		if (useGMT) {
			dataDateString = gmtFormat.format(time) + " UTC";
		} else {
			dataDateString = localFormat.format(time);
		}

		return dataDateString;
	}

	/**
	 * Returns the formatter itself. The GMT formatter's output lacks the " UTC" suffix that
	 * formatTime appends.
	 */
	public DateFormat getClockDateFormat() {

		if (useGMT) {
			return gmtFormat;
		} else {
			return localFormat;
		}

	}
}

/*
 * Lazily creates a single instance that opens a preferences node named per build version and ties
 * it to the shared ISUSComProperties. On creation it copies the stored file-listing time, command
 * response time and retry count into those properties. The static accessors use fields the
 * constructor sets, so getInstance must run before them.
 */
package com.lorremex.isus.isuscom.ui.util;

import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.isuscom.util.ISUSComBuild;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.util.ISUSProperties;

import org.openide.util.NbPreferences;

public class ISUSComPreferences extends NitratePreferences {

	private static String MAX_REBOOT_TIME = "MAX_REBOOT_TIME";
	private static long DEF_MAX_REBOOT_TIME = 30000;

	private static ISUSComPreferences instance;
	private static ISUSComProperties properties;
	private static long defaultListingTime;

	private ISUSComPreferences() {
		ISUSComBuild build = new ISUSComBuild();
		// The build version is part of the node name, so each build keeps its own stored settings.
		preferences = NbPreferences.root().node("isuscom_"
				+ build.getVersion());
		properties = ISUSComProperties.getInstance();
		NitratePreferences.initialize(preferences, properties);
		// This must be set before getMaxFileListingTimePref runs below, because it is that
		// method's fallback.
		defaultListingTime = properties.getMaxFileListingTime();

		ISUSComProperties isuscomProperties = ISUSComProperties.getInstance();
		ISUSProperties isusProperties = isuscomProperties;

		long maxListTime = getMaxFileListingTimePref();
		isuscomProperties.setMaxFileListingTime(maxListTime);

		long maxRespTime = getMaxCommandResponseTimePref();
		isusProperties.setMaxCommandResponseTime(maxRespTime);

		isusProperties.setCommandRetries(NitratePreferences.getRetriesPref());

	}

	public static ISUSComPreferences getInstance() {
		if (instance == null)
			instance = new ISUSComPreferences();
		return instance;
	}

	public static void storeMaxFileListingTime(long fileListingTime) {
		String key = "FileListingTime";
		// The value is written to the stored preference and to the live properties, so it takes
		// effect at once.
		preferences.putLong(key, fileListingTime);
		properties.setMaxFileListingTime(fileListingTime);
	}

	public static long getMaxFileListingTimePref() {
		String key = "FileListingTime";
		return preferences.getLong(key, defaultListingTime);
	}

	public static long getMaxRebootTimePref() {
		// Falls back to 30000 when no value is stored.
		return preferences.getLong(MAX_REBOOT_TIME, DEF_MAX_REBOOT_TIME);
	}

}

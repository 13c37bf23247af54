package com.lorremex.dacnet.util;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/*
 * This class is used to decide if the log gets sent to the email alert appender 
 * based on the key found in the message and its setting in the mail properties
 */
public class ResourceBundleFilter extends Filter {
	
	/**
	 * Bundle base name, loaded once per filter instance from mailnotify properties on the
	 * classpath.
	 */
	private static final String MAIL_PROPERITES = "mailnotify";
	
	ResourceBundle mailProp = ResourceBundle.getBundle(MAIL_PROPERITES);
	
	@Override
	public int decide(LoggingEvent event) {
		String key = "";
		String message = event.getMessage() == null ? "" : event.getMessage().toString();
		StringTokenizer st = new StringTokenizer(message, " ");
		// If no word contains ERR, INF or WRN, key is left as the last word and is still looked
		// up.
		while (st.hasMoreElements()) { //check each word starting with first to get the key
			key = st.nextToken();
			if (key.contains("ERR") || key.contains("INF") || key.contains("WRN"))
				break;			
		}

		// An empty message leaves key empty, so the event is denied.
		if (mailProp != null && !key.equals("")) {
			try {
				// A key absent from the bundle throws, landing in the catch and denying; only the
				// exact value true accepts.
				String value = mailProp.getString(key);
				if (!value.equals("true")) {
					// dont send to appender
					return Filter.DENY;
				}
				// send it to appender
				return Filter.ACCEPT;
			} catch (Exception e) {
				return Filter.DENY;
			}
		}	
		return Filter.DENY;
	}
}

/*
 * Looks up action strings in one resource bundle loaded at class initialization; a key the bundle
 * lacks comes back between exclamation marks instead of as an exception.
 */
package com.lorremex.shared.ui.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ActionMessages {
	private static final String BUNDLE_NAME = "com.lorremex.shared.ui.actions.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ActionMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}

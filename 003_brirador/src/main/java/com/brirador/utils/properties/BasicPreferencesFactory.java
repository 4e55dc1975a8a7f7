/*
 * Hands out the two static in-memory roots, so every caller of this factory shares the same nodes.
 */
package com.brirador.utils.properties;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class BasicPreferencesFactory implements PreferencesFactory {

	public Preferences systemRoot() {
		return BasicPreferences.systemRoot;
	}

	public Preferences userRoot() {
		return BasicPreferences.userRoot;
	}
}

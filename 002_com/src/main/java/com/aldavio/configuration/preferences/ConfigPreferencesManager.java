package com.aldavio.configuration.preferences;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.util.ConfigHelper;

/**
 * Saves configurations of the logged-in user.
 */
public class ConfigPreferencesManager {
	private static final String CLASS_NAME = ConfigPreferencesManager.class.getName();

	private ConfigPreferencesManager() {
	}

	/**
	 * Stores the configuration for the current user under its key and tells the listeners.
	 */
	public static void saveUserConfig(Config config) throws Exception {
		IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
		manager.saveConfig(ConfigHelper.getCurrentUser(), config);
		manager.publishEvent(new SaveConfigEvent(CLASS_NAME, config));
	}
}

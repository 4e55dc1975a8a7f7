package com.aldavio.configuration;

import com.aldavio.configuration.event.ConfigEvent;
import com.aldavio.configuration.event.ConfigListener;

import java.util.Set;

/**
 * Loads and saves configurations and tells listeners about changes to them.
 */
public interface IConfigManager {

	/**
	 * The configured users, one Config per user with the children "Login Id" and "Sub Id".
	 */
	Set<Config> getUsers() throws Exception;

	/**
	 * The configuration at path that applies to user: the user's own, else the global one, else an
	 * empty configuration keyed by path.
	 */
	Config loadEffectiveConfig(String user, String path) throws Exception;

	/**
	 * Stores the user's configuration under its key (the description path).
	 */
	void saveConfig(String user, Config config) throws Exception;

	ConfigDescription getConfigDescription(String path) throws Exception;

	void addConfigListener(ConfigListener listener) throws Exception;

	void removeConfigListener(ConfigListener listener) throws Exception;

	/**
	 * Hands the event to every listener.
	 */
	void publishEvent(ConfigEvent event) throws Exception;
}

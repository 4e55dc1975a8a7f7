/*
 * Reads users and stores configurations through the ConfigUtil of the user database. getUsers
 * turns each user into a '/User' node with 'Login Id' and 'Sub Id' children, the shape the login
 * uses to map a login id to a sub id. loadEffectiveConfig tries the user's own copy, then the
 * global one, then returns an empty node. Listeners live in a copy-on-write list, so events can be
 * published while listeners are added or removed.
 */
package com.aldavio.configuration;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.configuration.event.ConfigEvent;
import com.aldavio.configuration.event.ConfigListener;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration manager on the user database: a configuration is stored per user (or for all
 * users under ConfigUtil.GLOBAL_USERID) with type "config" and its description path as name.
 * Events are handed to the listeners registered in this process.
 */
class DefaultConfigManager implements IConfigManager {
	private static final String CLASS_NAME = DefaultConfigManager.class.getName();
	static final String CONFIG_TYPE = "config";

	private final List<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();

	public Set<Config> getUsers() throws Exception {
		Set<Config> users = new LinkedHashSet<Config>();
		ConfigUtil configUtil;
		String[] userIds;
		try {
			configUtil = ConfigUtil.getDefaultInstance();
			userIds = configUtil.getUsers();
		} catch (Exception e) {
			// Exceptions pass through unchanged, while Errors and other Throwables are wrapped so
			// that callers need to catch only Exception.
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
		for (String userId : userIds) {
			String subId;
			try {
				subId = configUtil.getUser(userId).getSubID();
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "getUsers", "Unable to read user " + userId, t);
				continue;
			}
			Config user = new Config("/User");
			user.setId(userId);
			user.addChild(new Config("Login Id", userId));
			// A missing sub id is stored as an empty string.
			user.addChild(new Config("Sub Id", subId == null ? "" : subId));
			// Insertion order follows the ids from ConfigUtil. Config equality compares key and
			// id, so a repeated user id keeps only its first node.
			users.add(user);
		}
		return users;
	}

	public Config loadEffectiveConfig(String user, String path) throws Exception {
		Object stored = null;
		if (user != null) {
			stored = ConfigUtilFactory.getInstance().loadObject(user, CONFIG_TYPE, path);
		}
		// A null result, or a stored object that is not a Config, falls back to the global copy.
		if (!(stored instanceof Config)) {
			stored = ConfigUtilFactory.getInstance().loadObject(ConfigUtil.GLOBAL_USERID, CONFIG_TYPE, path);
		}
		if (stored instanceof Config) {
			return (Config) stored;
		}
		// With nothing stored, the result is a fresh node keyed by the path, with no id and no
		// children.
		return new Config(path);
	}

	public void saveConfig(String user, Config config) throws Exception {
		// The config's key is used as the stored name, so a root keyed '/Destination' is read back
		// by loadEffectiveConfig(user, '/Destination').
		ConfigUtilFactory.getInstance().saveObject(user, CONFIG_TYPE, config.getKey(), config);
	}

	public ConfigDescription getConfigDescription(String path) throws Exception {
		return new ConfigDescription(path);
	}

	public void addConfigListener(ConfigListener listener) {
		// Null listeners are ignored, and a listener already present by equals is not added twice.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeConfigListener(ConfigListener listener) {
		listeners.remove(listener);
	}

	public void publishEvent(ConfigEvent event) {
		for (ConfigListener listener : listeners) {
			try {
				// Each listener is guarded separately, so one that throws is logged and the others
				// still get the event.
				event.dispatch(listener);
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "publishEvent", "Listener failed on " + event, t);
			}
		}
	}
}

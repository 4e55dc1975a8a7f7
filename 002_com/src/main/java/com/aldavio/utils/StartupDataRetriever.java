package com.aldavio.utils;

import com.brirador.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads data needed at start-up once and keeps it: the configured users (login id and sub id).
 * Creating the instance fills the cache; reload refreshes it.
 */
public class StartupDataRetriever {
	private static final String CLASS_NAME = StartupDataRetriever.class.getName();
	private static StartupDataRetriever instance;

	private volatile Set<Config> users = Collections.emptySet();

	private StartupDataRetriever() {
		reload();
	}

	public static synchronized StartupDataRetriever getInstance() {
		if (instance == null) {
			instance = new StartupDataRetriever();
		}
		return instance;
	}

	public void reload() {
		try {
			users = Collections.unmodifiableSet(new LinkedHashSet<Config>(
					ConfigManagerFactory.getInstance().getConfigManager().getUsers()));
		} catch (Exception e) {
			Log.error(CLASS_NAME, "reload", "Unable to read the users", e);
		}
	}

	/**
	 * The configured users as read at start-up, each with the children "Login Id" and "Sub Id".
	 */
	public Set<Config> getUsers() {
		return users;
	}
}

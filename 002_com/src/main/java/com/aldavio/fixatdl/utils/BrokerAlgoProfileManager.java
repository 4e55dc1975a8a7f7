/*
 * Loads the broker profiles from the user's effective configuration once, caches them, and filters
 * them by their Integrated flag. The singleton registers with FixAtdlConfigManager when created,
 * and each change event clears the cache, so the next getAllBrokerProfiles call reloads.
 * getProfiles and the change handler lock the same instance, so a reload and a clear never
 * interleave.
 */
package com.aldavio.fixatdl.utils;

import com.brirador.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.util.ConfigHelper;
import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;
import com.aldavio.fixatdl.config.FixAtdlConfigManager;
import com.aldavio.fixatdl.config.listener.IBrokerAtdlConfigChangeListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the broker algorithm profiles from the configuration FixAtdlConfigManager.CONFIG_PATH
 * ("/Broker Algorithm"): one child per destination (its key), with the children "ATDL File",
 * "Region", "Asset Class" and "Integrated" (true/false). The profiles are kept until the
 * configuration changes.
 */
public class BrokerAlgoProfileManager implements IBrokerAlgoProfileManager, IBrokerAtdlConfigChangeListener {
	private static final String CLASS_NAME = BrokerAlgoProfileManager.class.getName();
	private static BrokerAlgoProfileManager instance;

	/**
	 * Null until loaded and after each change event; keyed by trimmed destination in configuration
	 * order.
	 */
	private Map<String, BrokerAlgoDetail> profiles;

	private BrokerAlgoProfileManager() {
		FixAtdlConfigManager.getInstance().addBrokerAlgoChangeListener(this);
	}

	public static synchronized BrokerAlgoProfileManager getInstance() {
		if (instance == null) {
			instance = new BrokerAlgoProfileManager();
		}
		return instance;
	}

	public Map<String, BrokerAlgoDetail> getAllBrokerProfiles(ATDLContext context) {
		Map<String, BrokerAlgoDetail> result = new LinkedHashMap<String, BrokerAlgoDetail>();
		for (Map.Entry<String, BrokerAlgoDetail> entry : getProfiles().entrySet()) {
			// NON_INTEGRATED also gets profiles whose Integrated value is missing or anything but
			// "true", since Boolean.valueOf gives false for them; a new map is returned on each
			// call.
			if (entry.getValue().isIntegrated() == (context == ATDLContext.INTEGRATED)) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	public void onBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent e) {
		synchronized (this) {
			profiles = null;
		}
	}

	private synchronized Map<String, BrokerAlgoDetail> getProfiles() {
		if (profiles != null) {
			return profiles;
		}
		Map<String, BrokerAlgoDetail> loaded = new LinkedHashMap<String, BrokerAlgoDetail>();
		try {
			Config config = ConfigManagerFactory.getInstance().getConfigManager()
					.loadEffectiveConfig(ConfigHelper.getCurrentUser(), FixAtdlConfigManager.CONFIG_PATH);
			for (Config child : config.getChildren()) {
				String destination = child.getKey();
				// Blank keys are skipped; two keys equal after trimming leave only the later
				// profile.
				if (destination == null || destination.trim().length() == 0) {
					continue;
				}
				loaded.put(destination.trim(), new BrokerAlgoDetail(destination.trim(), getString(child, "ATDL File"),
						getString(child, "Region"), getString(child, "Asset Class"),
						Boolean.valueOf(getString(child, "Integrated")).booleanValue()));
			}
		} catch (Exception e) {
			Log.error(CLASS_NAME, "getProfiles", "Unable to read the broker algorithm profiles", e);
			// Nothing is cached on failure, so the next call tries to load again.
			return Collections.emptyMap();
		}
		profiles = loaded;
		return profiles;
	}

	private static String getString(Config config, String key) {
		Config child = config.getChild(key);
		// A missing child gives "", which never matches a region or asset class that a combo could
		// hold.
		return child == null ? "" : child.getTrimmedStringValue();
	}
}

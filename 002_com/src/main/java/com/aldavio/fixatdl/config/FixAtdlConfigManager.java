/*
 * Turns saves of the broker algorithm configuration into BrokerAtdlConfigChangeEvents for
 * registered listeners. The single instance is created on the first getInstance call and
 * subscribes once, through ConfigNotifier, to CONFIG_PATH. Each matching save collects the saved
 * configs' ids as destinations and fans the event out through fireBrokerAlgoConfigChange, which
 * callers may also invoke directly.
 */
package com.aldavio.fixatdl.config;

import com.brirador.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.ConfigNotifier;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;
import com.aldavio.fixatdl.config.listener.IBrokerAtdlConfigChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the broker algorithm (FIXatdl) configuration, stored under
 * CONFIG_PATH, is saved.
 */
public class FixAtdlConfigManager {
	private static final String CLASS_NAME = FixAtdlConfigManager.class.getName();
	public static final String CONFIG_PATH = "/Broker Algorithm";
	private static FixAtdlConfigManager instance;

	/**
	 * Copy-on-write, so listeners can be added or removed while an event is being fired; each fire
	 * iterates a snapshot of the list.
	 */
	private final List<IBrokerAtdlConfigChangeListener> listeners = new CopyOnWriteArrayList<IBrokerAtdlConfigChangeListener>();

	private FixAtdlConfigManager() {
		try {
			new ConfigNotifier().addConfigListener(CONFIG_PATH, new ConfigListenerAdapter() {
				private static final long serialVersionUID = 1L;

				public void configSaved(SaveConfigEvent saveEvent) {
					List<String> destinations = new ArrayList<String>();
					for (Config config : saveEvent.getConfigs()) {
						// Configs with another key or no id add nothing. For example, saving ids X
						// and Y under CONFIG_PATH gives destinations [X, Y], and a save with no
						// ids gives an empty array.
						if (CONFIG_PATH.equals(config.getKey()) && config.getId() != null) {
							destinations.add(config.getId());
						}
					}
					fireBrokerAlgoConfigChange(new BrokerAtdlConfigChangeEvent(FixAtdlConfigManager.this,
							destinations.toArray(new String[destinations.size()])));
				}
			});
		} catch (Exception e) {
			// A failed subscription is only logged; the instance is still created but will not
			// hear saves.
			Log.error(CLASS_NAME, "FixAtdlConfigManager", "Unable to listen for broker algorithm changes", e);
		}
	}

	public static synchronized FixAtdlConfigManager getInstance() {
		if (instance == null) {
			instance = new FixAtdlConfigManager();
		}
		return instance;
	}

	public void addBrokerAlgoChangeListener(IBrokerAtdlConfigChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeBrokerAlgoChangeListener(IBrokerAtdlConfigChangeListener listener) {
		listeners.remove(listener);
	}

	public void fireBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent event) {
		for (IBrokerAtdlConfigChangeListener listener : listeners) {
			try {
				listener.onBrokerAlgoConfigChange(event);
			} catch (Throwable t) {
				// Catching Throwable keeps one failing listener from stopping delivery to the
				// rest.
				Log.error(CLASS_NAME, "fireBrokerAlgoConfigChange", t);
			}
		}
	}
}

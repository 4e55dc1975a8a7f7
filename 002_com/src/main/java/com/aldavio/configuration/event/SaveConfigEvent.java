/*
 * Describes saved configurations; dispatch calls configSaved. concerns matches against each
 * Config's key, not against a ConfigPath as the other events do.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Configurations were saved; each Config's key is its description path.
 */
public class SaveConfigEvent extends ConfigEvent {
	private static final long serialVersionUID = 1L;

	private final List<Config> configs;

	public SaveConfigEvent(String source, Config... configs) {
		super(source);
		// Both constructors copy into a new list, so later changes to the caller's array or
		// collection do not reach the event. getConfigs hands out this list itself.
		this.configs = new ArrayList<Config>(Arrays.asList(configs));
	}

	public SaveConfigEvent(String source, Collection<Config> configs) {
		super(source);
		this.configs = new ArrayList<Config>(configs);
	}

	public Collection<Config> getConfigs() {
		return configs;
	}

	public void dispatch(ConfigListener listener) {
		listener.configSaved(this);
	}

	public boolean concerns(String configDescriptionPath) {
		for (Config config : configs) {
			if (configDescriptionPath.equals(config.getKey())) {
				return true;
			}
		}
		return false;
	}
}

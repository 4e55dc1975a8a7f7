/*
 * Describes configurations assigned to users; dispatch calls configAssigned, and concerns lets
 * path-filtered listeners decide whether to pass the event on.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;
import com.aldavio.library.util.OneToManyMap;

import java.util.Set;

/**
 * Configurations were assigned: for each user (sub id), the configurations concerned.
 */
public class AssignConfigEvent extends ConfigEvent {
	private static final long serialVersionUID = 1L;

	private final OneToManyMap<String, ConfigPath> userToConfigPathMap;

	public AssignConfigEvent(String source, OneToManyMap<String, ConfigPath> userToConfigPathMap) {
		super(source);
		// The map is stored as passed, not copied, so later changes by the caller show in the
		// event.
		this.userToConfigPathMap = userToConfigPathMap;
	}

	public OneToManyMap<String, ConfigPath> getUserToConfigPathMap() {
		return userToConfigPathMap;
	}

	public void dispatch(ConfigListener listener) {
		listener.configAssigned(this);
	}

	/**
	 * Scans every user's paths and returns true at the first one whose description path equals the
	 * argument. An empty map gives false, and the argument must not be null because equals is
	 * called on it.
	 */
	public boolean concerns(String configDescriptionPath) {
		for (String user : userToConfigPathMap.keySet()) {
			Set<ConfigPath> paths = userToConfigPathMap.get(user);
			for (ConfigPath path : paths) {
				if (configDescriptionPath.equals(path.getConfigDescriptionPath())) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Describes deleted configurations. concerns matches the description path of any deleted path; the
 * map of users who lost each configuration is carried for listeners and takes no part in matching.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Configurations were deleted; the users each one was assigned to lost it.
 */
public class DeleteConfigEvent extends ConfigEvent {
	private static final long serialVersionUID = 1L;

	private final Set<ConfigPath> configPaths;
	private final Map<ConfigPath, Set<String>> unassignedUsersMap;

	public DeleteConfigEvent(String source, Set<ConfigPath> configPaths, Map<ConfigPath, Set<String>> unassignedUsersMap) {
		super(source);
		// Copies the paths in the caller's order; a null set throws NullPointerException.
		this.configPaths = new LinkedHashSet<ConfigPath>(configPaths);
		// A null map becomes empty. The copy is shallow, so the user sets inside it are still the
		// caller's.
		this.unassignedUsersMap = unassignedUsersMap == null ? new HashMap<ConfigPath, Set<String>>()
				: new HashMap<ConfigPath, Set<String>>(unassignedUsersMap);
	}

	public Set<ConfigPath> getConfigPaths() {
		return configPaths;
	}

	/**
	 * For each deleted configuration, the users it was assigned to.
	 */
	public Map<ConfigPath, Set<String>> getUnassignedUsersMap() {
		return unassignedUsersMap;
	}

	public void dispatch(ConfigListener listener) {
		listener.configDeleted(this);
	}

	public boolean concerns(String configDescriptionPath) {
		for (ConfigPath path : configPaths) {
			if (configDescriptionPath.equals(path.getConfigDescriptionPath())) {
				return true;
			}
		}
		return false;
	}
}

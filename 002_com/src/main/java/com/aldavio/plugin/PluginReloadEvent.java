package com.aldavio.plugin;

import java.util.Set;

/**
 * The jars of a plugin changed: either all of them, or the given jars were added and removed.
 */
public class PluginReloadEvent {
	private final boolean reloadAll;
	private final Set<String> newJars;
	private final Set<String> removedJars;

	public PluginReloadEvent(boolean reloadAll, Set<String> newJars, Set<String> removedJars) {
		this.reloadAll = reloadAll;
		this.newJars = newJars;
		this.removedJars = removedJars;
	}

	public boolean isReloadAll() {
		return reloadAll;
	}

	public Set<String> getNewJars() {
		return newJars;
	}

	public Set<String> getRemovedJars() {
		return removedJars;
	}
}

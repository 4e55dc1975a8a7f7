/*
 * Describes a single rename. It concerns both the old and the new description path, so listeners
 * of either path are told.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;

/**
 * A configuration was renamed from oldPath to newPath.
 */
public class RenameConfigEvent extends ConfigEvent {
	private static final long serialVersionUID = 1L;

	private final ConfigPath oldPath;
	private final ConfigPath newPath;

	public RenameConfigEvent(String source, ConfigPath oldPath, ConfigPath newPath) {
		super(source);
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	public ConfigPath getOldPath() {
		return oldPath;
	}

	public ConfigPath getNewPath() {
		return newPath;
	}

	public void dispatch(ConfigListener listener) {
		listener.configRenamed(this);
	}

	/**
	 * Both paths must be non-null; for example, a rename from description path A to B concerns A
	 * and also B.
	 */
	public boolean concerns(String configDescriptionPath) {
		return configDescriptionPath.equals(oldPath.getConfigDescriptionPath())
				|| configDescriptionPath.equals(newPath.getConfigDescriptionPath());
	}
}

/*
 * Names one stored configuration by two strings, either of which may be null. Equality and hash
 * code cover both, null-safely, so the class can serve as a map or set key.
 */
package com.aldavio.configuration;

import java.io.Serializable;

/**
 * Names one stored configuration: the path of its description (e.g. "/Destination") and the name
 * of the instance (e.g. a destination's name).
 */
public class ConfigPath implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String configDescriptionPath;
	private final String instanceName;

	public ConfigPath(String configDescriptionPath, String instanceName) {
		this.configDescriptionPath = configDescriptionPath;
		this.instanceName = instanceName;
	}

	public String getConfigDescriptionPath() {
		return configDescriptionPath;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigPath)) {
			return false;
		}
		ConfigPath other = (ConfigPath) obj;
		return eq(configDescriptionPath, other.configDescriptionPath) && eq(instanceName, other.instanceName);
	}

	/**
	 * Two nulls are equal; null never equals a non-null value.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Null parts count as 0, so paths that are equal by equals hash alike.
		return (configDescriptionPath == null ? 0 : configDescriptionPath.hashCode()) * 31
				+ (instanceName == null ? 0 : instanceName.hashCode());
	}

	public String toString() {
		// For '/Destination' and instance 'X' this gives '/Destination/X'. With no instance it
		// gives the description path alone.
		return instanceName == null ? configDescriptionPath : configDescriptionPath + "/" + instanceName;
	}
}

package com.aldavio.configuration.event;

import java.io.Serializable;

/**
 * A change to configurations, published through the configuration manager.
 */
public abstract class ConfigEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String source;

	protected ConfigEvent(String source) {
		this.source = source;
	}

	/**
	 * Who published the event (usually a class name).
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Calls the listener method that fits this event.
	 */
	public abstract void dispatch(ConfigListener listener);

	/**
	 * Whether the event concerns configurations of the given description path.
	 */
	public abstract boolean concerns(String configDescriptionPath);
}

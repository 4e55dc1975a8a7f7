package com.aldavio.configuration.event;

import java.io.Serializable;

/**
 * A ConfigListener that ignores every event; subclasses override the ones they need.
 */
public class ConfigListenerAdapter implements ConfigListener, Serializable {
	private static final long serialVersionUID = 1L;

	public void configSaved(SaveConfigEvent saveEvent) {
	}

	public void configDeleted(DeleteConfigEvent deleteEvent) {
	}

	public void configRenamed(RenameConfigEvent renameEvent) {
	}

	public void configAssigned(AssignConfigEvent assignEvent) {
	}

	public void configUnassigned(UnassignConfigEvent unassignEvent) {
	}
}

package com.aldavio.configuration.event;

import java.util.EventListener;

/**
 * Told about configurations saved, deleted, renamed, assigned to users and unassigned from them.
 */
public interface ConfigListener extends EventListener {
	void configSaved(SaveConfigEvent saveEvent);

	void configDeleted(DeleteConfigEvent deleteEvent);

	void configRenamed(RenameConfigEvent renameEvent);

	void configAssigned(AssignConfigEvent assignEvent);

	void configUnassigned(UnassignConfigEvent unassignEvent);
}

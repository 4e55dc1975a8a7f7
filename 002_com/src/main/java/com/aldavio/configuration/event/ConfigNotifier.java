/*
 * Lets a listener hear only the events of one description path. The listener is wrapped in a
 * PathConfigListener, and the wrapper is registered with the manager from ConfigManagerFactory.
 * Each wrapper callback asks the event's concerns method and forwards the event only when it
 * matches the path.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigManagerFactory;

import java.io.Serializable;

/**
 * Registers listeners for the configurations of one description path: the listener is told only
 * about events that concern that path.
 */
public class ConfigNotifier {

	public void addConfigListener(String configDescriptionPath, ConfigListener listener) throws Exception {
		ConfigManagerFactory.getInstance().getConfigManager()
				.addConfigListener(new PathConfigListener(configDescriptionPath, listener));
	}

	/**
	 * A fresh wrapper is built for removal. It equals the registered one because equals and
	 * hashCode compare only the path and the wrapped listener, so removal by equality finds it.
	 */
	public void removeConfigListener(String configDescriptionPath, ConfigListener listener) throws Exception {
		ConfigManagerFactory.getInstance().getConfigManager()
				.removeConfigListener(new PathConfigListener(configDescriptionPath, listener));
	}

	private static class PathConfigListener implements ConfigListener, Serializable {
		private static final long serialVersionUID = 1L;

		private final String path;
		private final ConfigListener listener;

		PathConfigListener(String path, ConfigListener listener) {
			this.path = path;
			this.listener = listener;
		}

		public void configSaved(SaveConfigEvent saveEvent) {
			if (saveEvent.concerns(path)) {
				listener.configSaved(saveEvent);
			}
		}

		public void configDeleted(DeleteConfigEvent deleteEvent) {
			if (deleteEvent.concerns(path)) {
				listener.configDeleted(deleteEvent);
			}
		}

		public void configRenamed(RenameConfigEvent renameEvent) {
			if (renameEvent.concerns(path)) {
				listener.configRenamed(renameEvent);
			}
		}

		public void configAssigned(AssignConfigEvent assignEvent) {
			if (assignEvent.concerns(path)) {
				listener.configAssigned(assignEvent);
			}
		}

		public void configUnassigned(UnassignConfigEvent unassignEvent) {
			if (unassignEvent.concerns(path)) {
				listener.configUnassigned(unassignEvent);
			}
		}

		/**
		 * Path and listener must not be null, here or in hashCode. Registering one listener for
		 * two paths gives two distinct wrappers, and each must be removed with its own path.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof PathConfigListener)) {
				return false;
			}
			PathConfigListener other = (PathConfigListener) obj;
			return path.equals(other.path) && listener.equals(other.listener);
		}

		public int hashCode() {
			return path.hashCode() * 31 + listener.hashCode();
		}
	}
}

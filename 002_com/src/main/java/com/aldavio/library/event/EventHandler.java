package com.aldavio.library.event;

/**
 * Handles the events of the ids it is registered for with the EventManager.
 */
public interface EventHandler {
	void handle(Event event);
}

package com.aldavio.library.event;

import com.brirador.utils.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes events to the handlers registered for their id, in the firing thread and in the order of
 * registration. A failing handler is logged and does not stop the others.
 */
public class EventManager {
	private static final String CLASS_NAME = EventManager.class.getName();
	private static final EventManager INSTANCE = new EventManager();

	private final Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<String, List<EventHandler>>();

	private EventManager() {
	}

	public static EventManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerEventHandler(String eventId, EventHandler handler) {
		List<EventHandler> list = handlers.get(eventId);
		if (list == null) {
			list = new CopyOnWriteArrayList<EventHandler>();
			handlers.put(eventId, list);
		}
		if (!list.contains(handler)) {
			list.add(handler);
		}
	}

	public synchronized void unregisterEventHandler(String eventId, EventHandler handler) {
		List<EventHandler> list = handlers.get(eventId);
		if (list != null) {
			list.remove(handler);
		}
	}

	public void fireEvent(Event event) {
		List<EventHandler> list = handlers.get(event.getId());
		if (list == null) {
			return;
		}
		for (EventHandler handler : list) {
			try {
				handler.handle(event);
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "fireEvent", "Handler failed on " + event, t);
			}
		}
	}
}

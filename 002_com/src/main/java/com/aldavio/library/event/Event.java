package com.aldavio.library.event;

/**
 * An event of the in-process event manager: an id handlers register for, the source and data.
 */
public class Event {
	private final String id;
	private final Object source;
	private final Object data;

	public Event(String id, Object source, Object data) {
		this.id = id;
		this.source = source;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public Object getSource() {
		return source;
	}

	public Object getData() {
		return data;
	}

	public String toString() {
		return "Event[" + id + "]";
	}
}

package com.brirador.server;

import java.util.EventObject;

/**
 * Event from the FIX administration, raised by the named source. Subclasses set the type of the
 * event.
 */
public class FixAdminEvent extends EventObject {
	int type;

	public FixAdminEvent(String source) {
		super(source);
	}

}

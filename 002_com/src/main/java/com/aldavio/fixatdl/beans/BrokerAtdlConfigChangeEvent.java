package com.aldavio.fixatdl.beans;

import java.util.EventObject;

/**
 * The broker algorithm (FIXatdl) configuration changed; the destinations concerned, or none when
 * all may have changed.
 */
public class BrokerAtdlConfigChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final String[] destinations;

	public BrokerAtdlConfigChangeEvent(Object source, String... destinations) {
		super(source);
		this.destinations = destinations == null ? new String[0] : destinations;
	}

	public String[] getDestinations() {
		return destinations;
	}
}

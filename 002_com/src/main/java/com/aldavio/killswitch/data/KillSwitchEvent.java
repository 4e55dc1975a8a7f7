package com.aldavio.killswitch.data;

import java.util.Collections;
import java.util.List;

/**
 * What the kill switch manager tells its listeners: a message for the user, the new status, or
 * the IDs of the tickets whose cancels it is sending.
 */
public class KillSwitchEvent {

	private final String message;

	private final KillSwitchStatus status;

	private final List<String> cancelReqTickets;

	public KillSwitchEvent(String message, KillSwitchStatus status, List<String> cancelReqTickets) {
		this.message = message;
		this.status = status;
		this.cancelReqTickets = cancelReqTickets == null ? Collections.<String>emptyList() : cancelReqTickets;
	}

	public String getMessage() {
		return message;
	}

	public KillSwitchStatus getStatus() {
		return status;
	}

	public List<String> getCancelReqTickets() {
		return cancelReqTickets;
	}
}

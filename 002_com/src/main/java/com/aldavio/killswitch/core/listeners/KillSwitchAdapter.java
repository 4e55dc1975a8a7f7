package com.aldavio.killswitch.core.listeners;

import com.aldavio.killswitch.data.KillSwitchEvent;

/**
 * Empty KillSwitchListener, for listeners that want only some of the calls.
 */
public class KillSwitchAdapter implements KillSwitchListener {

	public void handleMessage(KillSwitchEvent event) {
	}

	public void handleStatusUpdate(KillSwitchEvent event) {
	}

	public void handleCancellingTickets(KillSwitchEvent event) {
	}
}

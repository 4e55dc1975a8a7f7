package com.aldavio.killswitch.core.listeners;

import com.aldavio.killswitch.data.KillSwitchEvent;

/**
 * Told by the kill switch manager of messages for the user, status changes and the tickets it is
 * cancelling. Called on the thread that asked the manager.
 */
public interface KillSwitchListener {

	public void handleMessage(KillSwitchEvent event);

	public void handleStatusUpdate(KillSwitchEvent event);

	public void handleCancellingTickets(KillSwitchEvent event);
}

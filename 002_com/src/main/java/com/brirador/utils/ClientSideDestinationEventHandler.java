/*
 * Two static entry points connect the client to outside notifications.
 * registerDestinationConfigListener sends every kind of configuration event under /Destination to
 * reloadDestinations. setFixEngineHistoryEvent adds a listener to FixEngineStateInfo, once, that
 * passes each status change to fixStatusChanged. fixStatusChanged compares the new status with
 * lastFixConnectionStatus, which is shared across calls, writes a line naming only what changed,
 * then stores the new status. The history target can be replaced at any time, and only the latest
 * one receives lines; this class sees no status changes before the first setFixEngineHistoryEvent
 * call, because no listener exists until then.
 */
package com.brirador.utils;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixConnectionStatus;
import com.brirador.server.FixConnectionStatusType;
import com.brirador.server.IFixConnectionStatus;
import com.brirador.server.IFixConnectionStatusListener;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.ConfigNotifier;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;

import java.util.Map;

/**
 * The client's handling of destination events: a change of the destination configuration
 * (/Destination) loads the user's destinations again (remote table, translators, FIX sessions), and
 * each change of the state of the FIX engine or of a session is told, as a line of its history, to
 * the fix engine history event.
 */
public final class ClientSideDestinationEventHandler {
	private static final String CLASS_NAME = ClientSideDestinationEventHandler.class.getName();
	private static final String DESTINATION_PATH = "/Destination";

	/**
	 * Volatile so the status listener's thread sees the latest target set under the class lock,
	 * without taking that lock itself.
	 */
	private static volatile IFixEngineHistoryEvent fixEngineHistoryEvent;
	/**
	 * Guarded by the class lock, so the FixEngineStateInfo listener is added only once, however
	 * often the target is replaced.
	 */
	private static boolean fixStatusListenerRegistered;
	/**
	 * The status at the previous notification, the baseline for the next comparison; it is read
	 * and updated under its own lock, so concurrent notifications cannot mix their comparisons.
	 */
	private static final FixConnectionStatus lastFixConnectionStatus = new FixConnectionStatus();

	private ClientSideDestinationEventHandler() {
	}

	public static void registerDestinationConfigListener() throws Exception {
		new ConfigNotifier().addConfigListener(DESTINATION_PATH, new ConfigListener() {
			public void configSaved(SaveConfigEvent saveEvent) {
				reloadDestinations();
			}

			public void configDeleted(DeleteConfigEvent deleteEvent) {
				reloadDestinations();
			}

			public void configRenamed(RenameConfigEvent renameEvent) {
				reloadDestinations();
			}

			public void configAssigned(AssignConfigEvent assignEvent) {
				reloadDestinations();
			}

			public void configUnassigned(UnassignConfigEvent unassignEvent) {
				reloadDestinations();
			}
		});
	}

	/**
	 * Rebuilds the targets from the connection's current user profile; any Throwable is logged and
	 * kept from reaching the configuration callback.
	 */
	private static void reloadDestinations() {
		try {
			ZConnection zconn = ZConnection.getInstance();
			zconn.startConnInitializeTargets(zconn.getUserProfile());
			Log.notice(CLASS_NAME, "reloadDestinations", "Destinations reloaded after a configuration change");
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "reloadDestinations", t);
		}
	}

	/**
	 * Every call replaces the target; only the first call registers the status listener.
	 */
	public static synchronized void setFixEngineHistoryEvent(IFixEngineHistoryEvent event) {
		fixEngineHistoryEvent = event;
		if (fixStatusListenerRegistered) {
			return;
		}
		fixStatusListenerRegistered = true;
		FixEngineStateInfo.getInstance().addFixConnectionStatusListener(new IFixConnectionStatusListener() {
			public void statusChanged(IFixConnectionStatus fixConnectionStatus) {
				fixStatusChanged(fixConnectionStatus);
			}
		});
	}

	private static void fixStatusChanged(IFixConnectionStatus fixConnectionStatus) {
		// The volatile is read once, so the null check and the call below use the same target.
		IFixEngineHistoryEvent event = fixEngineHistoryEvent;
		FixConnectionStatus status = new FixConnectionStatus();
		status.update(fixConnectionStatus);
		StringBuffer message = new StringBuffer();
		synchronized (lastFixConnectionStatus) {
			// For example, if the engine status differs from the last one, the line starts "FIX
			// engine " followed by the new status.
			if (status.getFixEngineStatus() != lastFixConnectionStatus.getFixEngineStatus()) {
				message.append("FIX engine ").append(status.getFixEngineStatus());
			}
			synchronized (status.getFixSessionStatuses()) {
				for (Map.Entry<String, FixConnectionStatusType> entry : status.getFixSessionStatuses().entrySet()) {
					// Each session whose status differs from the stored one adds "name status",
					// with entries joined by ", ". A session present before but missing now is not
					// reported.
					if (entry.getValue() != lastFixConnectionStatus.getFixSessionStatus(entry.getKey())) {
						if (message.length() > 0) {
							message.append(", ");
						}
						message.append(entry.getKey()).append(' ').append(entry.getValue());
					}
				}
			}
			// The baseline is updated even when nothing changed, so the next call compares against
			// this status.
			lastFixConnectionStatus.update(status);
		}
		// The line can be empty when nothing differed; it is still sent, together with the status.
		if (event != null) {
			event.setMessage(message.toString(), status);
		}
	}
}

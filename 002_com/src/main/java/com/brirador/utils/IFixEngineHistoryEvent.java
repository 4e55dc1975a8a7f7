package com.brirador.utils;

import com.brirador.server.FixConnectionStatus;

/**
 * Told of each change of the state of the FIX engine and its sessions, with a line describing it
 * and the state after the change.
 */
public interface IFixEngineHistoryEvent {
	void setMessage(String message, FixConnectionStatus fixConnectionStatus);
}

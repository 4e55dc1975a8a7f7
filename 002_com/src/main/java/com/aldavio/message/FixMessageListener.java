package com.aldavio.message;

/**
 * Handles the FIX messages received on the socket connection.
 */
public interface FixMessageListener {
	void handleFixMessage(IFixMessage message);
}

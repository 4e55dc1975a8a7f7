package com.aldavio.message;

/**
 * Handles the operation messages received on the socket connection.
 */
public interface OperationMessageListener {
	void handleOperationMessage(OperationMessage message);
}

package com.aldavio.message;

/**
 * The kinds of message a protocol message of the socket connection carries.
 */
public enum MessageType {
	TextMessage, FixMessage, OperationMessage
}

package com.aldavio.message;

/**
 * An operation with its data as FIX fields.
 */
public class OperationMessage {
	public final OperationType operation;
	private final FixMessage data;

	public OperationMessage(OperationType operation, FixMessage data) {
		this.operation = operation;
		this.data = data == null ? new FixMessage() : data;
	}

	public FixMessage getData() {
		return data;
	}

	public String toString() {
		return operation + ": " + data;
	}
}

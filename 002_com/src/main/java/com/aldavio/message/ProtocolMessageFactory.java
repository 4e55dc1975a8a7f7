package com.aldavio.message;

/**
 * Writes the protocol messages of the socket connection, one a line: the message type, then each
 * message after an STX character. A FIX message is its FIX string, an operation message its
 * operation name, SOH and the FIX string of its data, a text message the text.
 */
public class ProtocolMessageFactory {
	/** separates the messages of a protocol message */
	public static final char STX = '\u0002';

	private ProtocolMessageFactory() {
	}

	public static String createProtocolMessage(MessageType type, Object... messages) {
		StringBuilder sb = new StringBuilder(type.name());
		for (Object message : messages) {
			sb.append(STX);
			if (message instanceof OperationMessage) {
				OperationMessage operation = (OperationMessage) message;
				sb.append(operation.operation.name()).append(FixMessage.SOH).append(operation.getData().getFixString());
			} else if (message instanceof FixMessage) {
				sb.append(((FixMessage) message).getFixString());
			} else {
				sb.append(message);
			}
		}
		return sb.toString();
	}
}

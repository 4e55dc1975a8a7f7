/*
 * Splits a protocol message at STX into a type name and its parts, parses each part, calls every
 * listener of that kind and returns one ok or error result per part. Parsing first builds flat tag
 * and value lists; read then walks them with a shared cursor and nests repeating groups using the
 * group tags from StaticFixDataFactory. The copy-on-write lists let listeners be added during a
 * dispatch.
 */
package com.aldavio.socket;

import com.aldavio.message.FixMessage;
import com.aldavio.message.FixMessageListener;
import com.aldavio.message.IFixMessage;
import com.aldavio.message.MessageType;
import com.aldavio.message.OperationMessage;
import com.aldavio.message.OperationMessageListener;
import com.aldavio.message.OperationType;
import com.aldavio.message.ParsingResult;
import com.aldavio.message.ProtocolMessageFactory;
import com.aldavio.message.spec.StaticFixDataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the protocol messages received (see ProtocolMessageFactory) and hands the FIX and
 * operation messages to the listeners.
 */
public class MessageDispatcher {
	private final StaticFixDataFactory staticFixData;
	private final List<FixMessageListener> fixListeners = new CopyOnWriteArrayList<FixMessageListener>();
	private final List<OperationMessageListener> operationListeners = new CopyOnWriteArrayList<OperationMessageListener>();

	public MessageDispatcher(StaticFixDataFactory staticFixData) {
		this.staticFixData = staticFixData;
	}

	public void addFixListener(FixMessageListener listener) {
		fixListeners.add(listener);
	}

	public void addOperationListener(OperationMessageListener listener) {
		operationListeners.add(listener);
	}

	/**
	 * One result per message of the protocol message.
	 */
	public ParsingResult<?>[] dispatch(String protocolMessage) {
		// The limit -1 keeps empty trailing parts, so a message ending in STX yields an extra
		// empty part that parses as an empty message.
		String[] parts = protocolMessage.split(String.valueOf(ProtocolMessageFactory.STX), -1);
		MessageType type;
		try {
			type = MessageType.valueOf(parts[0].trim());
		} catch (IllegalArgumentException e) {
			// An unknown type gives one error result for the whole message, and no listener is
			// called.
			return new ParsingResult<?>[] { ParsingResult.error(protocolMessage, "Unknown message type " + parts[0]) };
		}
		List<ParsingResult<?>> results = new ArrayList<ParsingResult<?>>();
		for (int i = 1; i < parts.length; i++) {
			String raw = parts[i];
			try {
				switch (type) {
				case FixMessage:
					FixMessage fixMessage = parseFix(raw);
					for (FixMessageListener listener : fixListeners) {
						listener.handleFixMessage(fixMessage);
					}
					results.add(ParsingResult.ok(raw, fixMessage));
					break;
				case OperationMessage:
					// The operation type name runs up to the first SOH and the FIX fields follow.
					// Without SOH the operation carries an empty message.
					int end = raw.indexOf(FixMessage.SOH);
					OperationType operation = OperationType.valueOf(end < 0 ? raw : raw.substring(0, end));
					OperationMessage operationMessage = new OperationMessage(operation,
							parseFix(end < 0 ? "" : raw.substring(end + 1)));
					for (OperationMessageListener listener : operationListeners) {
						listener.handleOperationMessage(operationMessage);
					}
					results.add(ParsingResult.ok(raw, operationMessage));
					break;
				default:
					results.add(ParsingResult.ok(raw, raw));
				}
			} catch (Exception e) {
				// A parse failure or a listener exception becomes an error result for this part
				// only. Later parts are still dispatched.
				results.add(ParsingResult.error(raw, String.valueOf(e.getMessage())));
			}
		}
		return results.toArray(new ParsingResult<?>[results.size()]);
	}

	private FixMessage parseFix(String fixString) throws Exception {
		List<int[]> fields = new ArrayList<int[]>();
		List<String> values = new ArrayList<String>();
		for (String field : fixString.split(String.valueOf(FixMessage.SOH))) {
			// Empty pieces, as from a trailing SOH, are skipped. A piece with no '=' or with '='
			// first is refused, and a non-numeric tag fails in parseInt.
			if (field.length() == 0) {
				continue;
			}
			int equals = field.indexOf('=');
			if (equals <= 0) {
				throw new Exception("Invalid field " + field);
			}
			fields.add(new int[] { Integer.parseInt(field.substring(0, equals)) });
			values.add(field.substring(equals + 1));
		}
		FixMessage message = new FixMessage();
		// A one-element array, so that the recursive read calls all advance the same cursor.
		int[] position = { 0 };
		read(message, fields, values, position, null);
		return message;
	}

	/**
	 * Reads fields into the message from position on; within a group entry (entryTags given) only
	 * while the fields belong to the entry and the delimiter does not start the next one.
	 */
	private void read(IFixMessage message, List<int[]> fields, List<String> values, int[] position, int[] entryTags)
			throws Exception {
		boolean first = true;
		while (position[0] < fields.size()) {
			int tag = fields.get(position[0])[0];
			// Example, with a group whose entry tags begin with 448: the fields 448, 447, 448,
			// 447, 55 end the first entry at the second 448. The second entry ends at 55, which
			// the enclosing message then reads.
			if (entryTags != null && ((!first && tag == entryTags[0]) || !contains(entryTags, tag))) {
				return;
			}
			first = false;
			String value = values.get(position[0]);
			position[0]++;
			int[] groupTags = staticFixData.getGroupTags(tag);
			if (groupTags == null) {
				message.setString(tag, value);
				continue;
			}
			// The group field's value is the entry count. When fewer entries follow, the rest are
			// added empty, because read returns at once.
			int count = Integer.parseInt(value.trim());
			List<IFixMessage> entries = new ArrayList<IFixMessage>();
			for (int i = 0; i < count; i++) {
				IFixMessage entry = new FixMessage();
				read(entry, fields, values, position, groupTags);
				entries.add(entry);
			}
			message.setList(tag, entries);
		}
	}

	private static boolean contains(int[] tags, int tag) {
		for (int t : tags) {
			if (t == tag) {
				return true;
			}
		}
		return false;
	}
}

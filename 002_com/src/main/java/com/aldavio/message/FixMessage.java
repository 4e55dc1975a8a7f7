package com.aldavio.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A FIX message as fields by tag, in the order they were set. A repeating group is kept as the
 * list of its entries under its count tag; in the FIX string it is written as the count followed
 * by the entries' fields.
 */
public class FixMessage implements IFixMessage {
	/** the field separator of a FIX string */
	public static final char SOH = '\u0001';

	private final Map<Integer, Object> fields = new LinkedHashMap<Integer, Object>();

	public String getString(int tag) {
		Object value = fields.get(Integer.valueOf(tag));
		if (value instanceof List) {
			return String.valueOf(((List<?>) value).size());
		}
		return (String) value;
	}

	public void setString(int tag, String value) {
		if (value == null) {
			fields.remove(Integer.valueOf(tag));
		} else {
			fields.put(Integer.valueOf(tag), value);
		}
	}

	public double getDouble(int tag) {
		String value = getString(tag);
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	public List<IFixMessage> getList(int tag) {
		Object value = fields.get(Integer.valueOf(tag));
		return value instanceof List ? (List<IFixMessage>) value : null;
	}

	public void setList(int tag, List<IFixMessage> entries) {
		if (entries == null) {
			fields.remove(Integer.valueOf(tag));
		} else {
			fields.put(Integer.valueOf(tag), new ArrayList<IFixMessage>(entries));
		}
	}

	/**
	 * The message as a FIX string: tag=value fields separated by SOH.
	 */
	public String getFixString() {
		StringBuilder sb = new StringBuilder();
		append(sb, this, SOH);
		return sb.toString();
	}

	private static void append(StringBuilder sb, IFixMessage message, char separator) {
		Map<Integer, Object> map = ((FixMessage) message).fields;
		for (Map.Entry<Integer, Object> field : map.entrySet()) {
			if (field.getValue() instanceof List) {
				List<?> entries = (List<?>) field.getValue();
				sb.append(field.getKey()).append('=').append(entries.size()).append(separator);
				for (Object entry : entries) {
					append(sb, (IFixMessage) entry, separator);
				}
			} else {
				sb.append(field.getKey()).append('=').append(field.getValue()).append(separator);
			}
		}
	}

	/**
	 * The FIX string with '|' as separator.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		append(sb, this, '|');
		return sb.toString();
	}
}

package com.aldavio.message;

import java.util.List;

/**
 * A FIX message (or one entry of a repeating group) as fields by tag number; a repeating group is a
 * list of entries stored under its count tag.
 */
public interface IFixMessage {
	String getString(int tag);

	void setString(int tag, String value);

	/**
	 * The field as a number; 0 when it is missing or not a number.
	 */
	double getDouble(int tag);

	/**
	 * The entries of the repeating group counted by the tag, or null when there is none.
	 */
	List<IFixMessage> getList(int tag);

	void setList(int tag, List<IFixMessage> entries);
}

/*
 * Abstract no-op base for seven typed map interfaces: getters return false, zero or null, and
 * typed puts discard the value. Subclasses override only the types they store. The String
 * overloads parse their text and call the typed put, so overriding the typed put also covers
 * string input.
 */
package com.brirador.utils.maps;

public abstract class MapAdapter implements BooleanMap, CharMap, DoubleMap, IntMap, LongMap, ObjectMap, StringMap {

	public boolean getBooleanValue(int key) {
		return false;
	}

	public void putBooleanValue(int key, String value) {
		// Boolean.parseBoolean is true only if value equals "true", ignoring case.
		putBooleanValue(key, Boolean.parseBoolean(value));
	}

	public void putBooleanValue(int key, boolean value) {

	}

	public char getCharValue(int key) {
		return 0;
	}

	public void putCharValue(int key, char value) {

	}

	public void putCharValue(int key, String value) {
		// Keeps only the first character; an empty string throws StringIndexOutOfBoundsException.
		putCharValue(key, value.charAt(0));
	}

	public double getDoubleValue(int key) {
		return 0;
	}

	public void putDoubleValue(int key, double value) {

	}

	public void putDoubleValue(int key, String value) {
		// Parsing errors propagate as NumberFormatException; e.g. "1.5e2" stores 150.0.
		putDoubleValue(key, Double.parseDouble(value));
	}

	public int getIntValue(int key) {
		return 0;
	}

	public void putIntValue(int key, int value) {

	}

	public void putIntValue(int key, String value) {
		// "12" stores 12, but "12.0" throws NumberFormatException.
		putIntValue(key, Integer.parseInt(value));
	}

	public long getLongValue(int key) {
		return 0;
	}

	public void putLongValue(int key, long value) {

	}

	public void putLongValue(int key, String value) {
		putLongValue(key, Long.parseLong(value));
	}

	public Object getObjectValue(int key) {
		return null;
	}

	public void putObjectValue(int key, Object value) {

	}

	public String getStringValue(int key) {
		return null;
	}

	public void putStringValue(int key, String value) {

	}
}

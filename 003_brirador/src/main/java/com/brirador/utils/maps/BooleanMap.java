package com.brirador.utils.maps;

/**
 * Map from int keys to boolean values, also put from their string form.
 */
public interface BooleanMap {

	public boolean getBooleanValue(int key);

	public void putBooleanValue(int key, boolean value);

	public void putBooleanValue(int key, String value);
}

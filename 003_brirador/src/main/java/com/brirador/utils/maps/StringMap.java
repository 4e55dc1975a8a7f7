package com.brirador.utils.maps;

/**
 * Map from int keys to String values.
 */
public interface StringMap {

	public String getStringValue(int key);

	public void putStringValue(int key, String value);
}

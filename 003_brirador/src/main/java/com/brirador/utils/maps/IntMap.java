package com.brirador.utils.maps;

/**
 * Map from int keys to int values, also put from their string form.
 */
public interface IntMap {

	public int getIntValue(int key);

	public void putIntValue(int key, int value);

	public void putIntValue(int key, String value);
}

package com.brirador.utils.maps;

/**
 * Map from int keys to char values, also put from their string form.
 */
public interface CharMap {

	public char getCharValue(int key);

	public void putCharValue(int key, char value);

	public void putCharValue(int key, String value);
}

package com.brirador.utils.maps;

/**
 * Map from int keys to long values, also put from their string form.
 */
public interface LongMap {

	public long getLongValue(int key);

	public void putLongValue(int key, long value);

	public void putLongValue(int key, String value);
}

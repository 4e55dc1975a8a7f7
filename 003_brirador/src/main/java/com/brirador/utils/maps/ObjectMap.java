package com.brirador.utils.maps;

/**
 * Map from int keys to Object values.
 */
public interface ObjectMap {

	public Object getObjectValue(int key);

	public void putObjectValue(int key, Object value);
}

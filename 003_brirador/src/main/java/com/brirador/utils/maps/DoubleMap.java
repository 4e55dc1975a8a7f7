package com.brirador.utils.maps;

/**
 * Map from int keys to double values, also put from their string form.
 */
public interface DoubleMap {

	public double getDoubleValue(int key);

	public void putDoubleValue(int key, double value);

	public void putDoubleValue(int key, String value);
}

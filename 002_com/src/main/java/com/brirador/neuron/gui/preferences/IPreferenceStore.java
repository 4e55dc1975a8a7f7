package com.brirador.neuron.gui.preferences;

/**
 * IPreferenceStore.java
 * Purpose: Generalized interface for a Preference Store. All type of preferences are stored as string in this
 * store
 *
 */
public interface IPreferenceStore {
	/**
	 * Both may throw any Throwable, including Errors, so callers must catch Throwable.
	 */
	public void save() throws Throwable;
	public void load() throws Throwable;
	public String get(String key, String default_val);
	public boolean getBoolean(String key, boolean default_val);
	public long getLong(String key, long default_val);
	public int getInt(String key, int default_val);
	/**
	 * There is no putFloat or putDouble; such values are written as strings through put.
	 */
	public float getFloat(String key, float default_val);
 	public double getDouble(String key, double default_val);
	public void put(String key, String value);
	public void putBoolean(String key, boolean value);
	public void putLong(String key, long value);
	public void putInt(String key, int value);
	
}

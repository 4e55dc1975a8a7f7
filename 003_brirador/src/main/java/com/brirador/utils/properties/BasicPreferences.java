/*
 * An in-memory java.util.prefs backend. Each node keeps its key/value pairs in its own
 * synchronized map, and nothing is persisted, so sync, flush and node removal do nothing and
 * values are lost when the JVM exits. Child nodes are created on request but are never reported as
 * existing children.
 */
package com.brirador.utils.properties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class BasicPreferences extends AbstractPreferences {

	/**
	 * The two roots are separate instances, so a key put under the user tree is not visible under
	 * the system tree.
	 */
	public static final Preferences userRoot	= new BasicPreferences();
	public static final Preferences systemRoot 	= new BasicPreferences();

	Map map = Collections.synchronizedMap(new HashMap());

	/**
	 * Creates a root preference node kept in memory only.
	 */
	public BasicPreferences() {
		super(null, "");
	}
	
	private BasicPreferences(BasicPreferences parent,String name) {
		super(parent,name);
	}

	protected void putSpi(String key, String value) {
		map.put(key,value);
	}

	protected String getSpi(String key) {
		return (String)map.get(key);	
	}

	protected void removeSpi(String key) {
		map.remove(key);
	}

	protected void removeNodeSpi() throws BackingStoreException {
	}

	protected String[] keysSpi() throws BackingStoreException {
		return (String[])map.keySet().toArray(new String[0]);
	}

	protected String[] childrenNamesSpi() throws BackingStoreException {
		return new String[0];
	}

	protected AbstractPreferences childSpi(String name) {
		return new BasicPreferences(this,name);
	}

	protected void syncSpi() throws BackingStoreException {
	}

	protected void flushSpi() throws BackingStoreException {
	}
}

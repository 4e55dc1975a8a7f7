/*
 * Process-wide key/value store: every static call goes through one lazily created instance holding
 * a synchronized HashMap.
 */
package com.brirador.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ScratchPad
{
	private static ScratchPad scratchPad = null;
	private Map map = Collections.synchronizedMap(new HashMap());
	
	private ScratchPad() {}
	
	private static synchronized ScratchPad getInstance()
	{
		if(scratchPad == null)
		{
			scratchPad = new ScratchPad();
		}
		
		return scratchPad;
	}
	
	public static Object put(String key, Object o)
	{
		scratchPad = getInstance();
		return scratchPad.map.put(key, o);
	}
	
	public static Object get(String key)
	{
		scratchPad = getInstance();
		return scratchPad.map.get(key);
	}
	
	public static Object remove(String key)
	{
		scratchPad = getInstance();
		return scratchPad.map.remove(key);
	}
	
	/**
	 * Returns the live shared map; iterating it needs a synchronized block on the map, as the
	 * wrapper locks only single calls.
	 */
	public static Map getMap()
	{
		scratchPad = getInstance();
		return scratchPad.map;
	}
}

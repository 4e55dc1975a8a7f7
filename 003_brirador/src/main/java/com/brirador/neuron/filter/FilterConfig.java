package com.brirador.neuron.filter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

public class FilterConfig {
	
	private HashMap filterMap = new HashMap();
	private int tabPlacement = JTabbedPane.BOTTOM;
	
	public HashMap getFilterMap() {
		return filterMap;
	}

	public void setFilterMap(HashMap value) {
		filterMap = value;
	}
	
	public int getTabPlacement() {
		return tabPlacement;
	}

	public void setTabPlacement(int value) {
		// Any value other than the four JTabbedPane placements is ignored, and the current
		// placement stays.
		if (value == JTabbedPane.TOP || 
				value == JTabbedPane.LEFT || value == JTabbedPane.BOTTOM || value == JTabbedPane.RIGHT) {
			this.tabPlacement = value;
		}
	}
	
	/**
	 * Creates and stores an empty map the first time a row type is looked up, so this never
	 * returns null.
	 */
	public synchronized Map getFilters(short rowType) {
		Integer rt = new Integer(rowType);
		if (!filterMap.containsKey(rt)) {
			filterMap.put(rt, new HashMap());
		}
		return (Map)filterMap.get(rt);
	}
	
	public synchronized BasicFilter getFilter(short rowType, String filterName) {
		Map map = getFilters(rowType);
		return (BasicFilter)map.get(filterName);
	}

}

package com.brirador.neuron.filter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

public class FilterConfig {
	
	private HashMap filterMap = new HashMap();
	private int tabPlacement = JTabbedPane.BOTTOM;
	private boolean manuallyReset = false;
	private boolean tabOrderMigrated = false;
	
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
	
	public boolean isManuallyReset() {
		return manuallyReset;
	}

	public void setManuallyReset(boolean value) {
		manuallyReset = value;
	}

	public boolean isTabOrderMigrated() {
		return tabOrderMigrated;
	}

	public void setTabOrderMigrated(boolean value) {
		tabOrderMigrated = value;
	}

	/**
	 * Creates and stores an empty FilterInfo the first time a row type is looked up, so this never
	 * returns null. A row type stored the old way, as a plain map of filters, is moved into a
	 * FilterInfo.
	 */
	public synchronized FilterInfo getFilterInfo(short rowType) {
		Integer rt = new Integer(rowType);
		Object value = filterMap.get(rt);
		if (!(value instanceof FilterInfo)) {
			FilterInfo filterInfo = new FilterInfo();
			if (value instanceof Map) {
				filterInfo.getFiltersMap().putAll((Map)value);
			}
			filterMap.put(rt, filterInfo);
			value = filterInfo;
		}
		return (FilterInfo)value;
	}

	/**
	 * Creates and stores an empty map the first time a row type is looked up, so this never
	 * returns null.
	 */
	public synchronized Map<String, BasicFilter> getFilters(short rowType) {
		return getFilterInfo(rowType).getFiltersMap();
	}
	
	public synchronized BasicFilter getFilter(short rowType, String filterName) {
		Map map = getFilters(rowType);
		return (BasicFilter)map.get(filterName);
	}

	/**
	 * Creates an empty filter when none exists under that name.
	 */
	public synchronized void setFilterTabName(short rowType, String filterName, String tabName) {
		BasicFilter filter = getFilter(rowType, filterName);
		if (filter == null) {
			filter = new BasicFilter(filterName, null, null, null);
			getFilters(rowType).put(filterName, filter);
		}
		filter.setTabName(tabName);
	}

	/**
	 * Replaces the stored filter of the same name.
	 */
	public synchronized void setFilterTabProperties(short rowType, BasicFilter filter) {
		getFilters(rowType).put(filter.getName(), filter);
	}

}

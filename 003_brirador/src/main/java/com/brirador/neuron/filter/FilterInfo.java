package com.brirador.neuron.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filters of one row type, by filter name, and the order of their tabs.
 */
public class FilterInfo {

	private Map<String, BasicFilter> filtersMap = new HashMap<String, BasicFilter>();
	private List<String> tabsOrder = new ArrayList<String>();

	public Map<String, BasicFilter> getFiltersMap() {
		return filtersMap;
	}

	public void setFiltersMap(Map<String, BasicFilter> filtersMap) {
		this.filtersMap = filtersMap;
	}

	public List<String> getTabsOrder() {
		return tabsOrder;
	}

	public void setTabsOrder(List<String> tabsOrder) {
		this.tabsOrder = tabsOrder;
	}
}

package com.aldavio.columnsfilters;

import com.brirador.utils.ICustomFilter;

/**
 * A named custom filter in the column filter manager.
 */
public class FilterWrapper {
	private final String filterName;
	private final ICustomFilter filter;

	public FilterWrapper(String filterName, ICustomFilter filter) {
		this.filterName = filterName;
		this.filter = filter;
	}

	public String getFilterName() {
		return filterName;
	}

	public ICustomFilter getFilter() {
		return filter;
	}
}

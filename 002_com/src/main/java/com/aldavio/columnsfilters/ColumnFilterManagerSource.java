package com.aldavio.columnsfilters;

/**
 * Hands out the column filter manager of this process.
 */
public class ColumnFilterManagerSource {
	private static final ColumnFilterManager MANAGER = new ColumnFilterManager();

	private ColumnFilterManagerSource() {
	}

	public static ColumnFilterManager getColumnFilterManager() {
		return MANAGER;
	}
}

/*
 * Presents a custom column as a column wrapper by handing each call straight to it. The map of the
 * type's other columns is passed through, so the custom column can compute its value from them.
 */
package com.aldavio.columnsfilters;

import com.brirador.base.IPTSData;
import com.brirador.utils.ICustomColumn;

import java.util.HashMap;

/**
 * A custom column in the column filter manager.
 */
public class CustomColumnWrapper implements IColumnWrapper {
	private final ICustomColumn customColumn;

	public CustomColumnWrapper(ICustomColumn customColumn) {
		this.customColumn = customColumn;
	}

	public ICustomColumn getCustomColumn() {
		return customColumn;
	}

	public String getColumnName() {
		return customColumn.getColumnName();
	}

	public boolean isNumber() {
		return customColumn.isNumber();
	}

	public String getStringValue(IPTSData data, HashMap columns) {
		return customColumn.getValue(data, columns);
	}

	public double getDoubleValue(IPTSData data, HashMap columns) {
		return customColumn.getDoubleValue(data, columns);
	}
}

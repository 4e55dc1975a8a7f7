package com.aldavio.columnsfilters;

import com.brirador.base.IPTSData;

import java.util.HashMap;

/**
 * One column of a blotter type as the column filter manager holds it: a data column (access
 * method) or a custom column. columns is the map of all column wrappers of the type, by name, for
 * columns computed from other columns.
 */
public interface IColumnWrapper {
	String getColumnName();

	boolean isNumber();

	String getStringValue(IPTSData data, HashMap columns);

	double getDoubleValue(IPTSData data, HashMap columns);
}

/*
 * Presents a data column's access method as a column wrapper. The name comes from the method, and
 * values are read from the data row through the method, then turned into text or a double.
 */
package com.aldavio.columnsfilters;

import com.brirador.base.IPTSData;
import com.brirador.neuron.data.AbstractAccessMethod;

import java.util.HashMap;

/**
 * A data column (access method) in the column filter manager.
 */
public class AccessMethodWrapper implements IColumnWrapper {
	private final AbstractAccessMethod accessMethod;

	public AccessMethodWrapper(AbstractAccessMethod accessMethod) {
		this.accessMethod = accessMethod;
	}

	public AbstractAccessMethod getAccessMethod() {
		return accessMethod;
	}

	public String getColumnName() {
		return accessMethod.getColumnName();
	}

	public boolean isNumber() {
		// True for Number classes and for primitive types other than boolean and char; false when
		// the method reports no class.
		Class clazz = accessMethod.getValueClazz();
		return clazz != null && (Number.class.isAssignableFrom(clazz) || (clazz.isPrimitive()
				&& clazz != boolean.class && clazz != char.class));
	}

	public String getStringValue(IPTSData data, HashMap columns) {
		Object value = accessMethod.getValue(data);
		// A null value shows as an empty string.
		return value == null ? "" : value.toString();
	}

	/**
	 * A Number converts directly and null gives 0. Anything else is parsed from its text: "12.5"
	 * gives 12.5, and "abc" fails to parse and gives 0.
	 */
	public double getDoubleValue(IPTSData data, HashMap columns) {
		Object value = accessMethod.getValue(data);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

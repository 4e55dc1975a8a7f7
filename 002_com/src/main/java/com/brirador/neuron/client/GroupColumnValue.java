package com.brirador.neuron.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Identifies a group row by the values of its grouping columns, from the outermost level down to
 * the row's depth. Two group rows with the same values are equal, so a group row can be found
 * again after the rows are resorted or regrouped.
 */
public class GroupColumnValue {

	private final List<String> groupColumnValues;

	public GroupColumnValue(List<String> groupColumnValues) {
		this.groupColumnValues = new ArrayList<String>(groupColumnValues);
	}

	public List<String> getGroupColumnValues() {
		return groupColumnValues;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GroupColumnValue)) {
			return false;
		}
		return groupColumnValues.equals(((GroupColumnValue) obj).groupColumnValues);
	}

	public int hashCode() {
		return groupColumnValues.hashCode();
	}

	public String toString() {
		return groupColumnValues.toString();
	}
}

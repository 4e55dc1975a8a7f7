package com.brirador.neuron.client;

import java.util.Set;

/**
 * The selection of a blotter: the selected group rows by their group values and the selected
 * detail rows by their row objects, so it can be restored after rows move.
 */
public class SelectedRowInfo {

	private final Set<GroupColumnValue> selectedgroupColumnValues;
	private final Set<Object> selectedNonGroupObjects;

	public SelectedRowInfo(Set<GroupColumnValue> selectedgroupColumnValues, Set<Object> selectedNonGroupObjects) {
		this.selectedgroupColumnValues = selectedgroupColumnValues;
		this.selectedNonGroupObjects = selectedNonGroupObjects;
	}

	public Set<GroupColumnValue> getSelectedgroupColumnValues() {
		return selectedgroupColumnValues;
	}

	public Set getSelectedNonGroupObjects() {
		return selectedNonGroupObjects;
	}
}

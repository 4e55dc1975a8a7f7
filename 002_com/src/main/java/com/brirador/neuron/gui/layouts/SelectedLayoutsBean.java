package com.brirador.neuron.gui.layouts;

import java.util.HashMap;
import java.util.Map;

/**
 * The selected layout of each blotter layout type, kept by type name. A bean, so it is saved
 * with the user's configuration.
 */
public class SelectedLayoutsBean {

	private Map selectedNames = new HashMap();

	public Map getSelectedNames() {
		return selectedNames;
	}

	public void setSelectedNames(Map selectedNames) {
		this.selectedNames = selectedNames;
	}

	/**
	 * The selected layout's name, or null when none was stored for the type.
	 */
	public String getSelectedName(BlotterLayoutType layoutType) {
		return (String) selectedNames.get(layoutType.getName());
	}

	public void setSelectedName(BlotterLayoutType layoutType, String layoutName) {
		selectedNames.put(layoutType.getName(), layoutName);
	}
}

/*
 * Keeps a map from blotter index, boxed as an Integer, to the name of the layout chosen for that
 * blotter.
 */
package com.brirador.neuron.gui.layouts;

import java.util.HashMap;

public class CurrentLayoutConfig {
	private HashMap selectedBlotters;
	
	public CurrentLayoutConfig() {
		selectedBlotters = new HashMap();
	}

	public HashMap getSelectedBlotters() {
		return selectedBlotters;
	}

	public void setSelectedBlotters(HashMap selectedBlotters) {
		this.selectedBlotters = selectedBlotters;
	}
	
	/**
	 * A repeated index replaces the earlier name, and getSelectedLayout returns null for an index
	 * that was never added.
	 */
	public void addLayout(int blotterIndex, String layoutName) {
		selectedBlotters.put(new Integer(blotterIndex), layoutName);
	}
	
	public String getSelectedLayout(int blotterIndex) {
		return (String)selectedBlotters.get(new Integer(blotterIndex));
	}
}

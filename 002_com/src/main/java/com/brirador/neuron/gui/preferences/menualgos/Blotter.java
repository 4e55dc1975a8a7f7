/*
 * Pairs a blotter's actual name with a display name and menu type, and toString returns the
 * display name for components that render it.
 */
package com.brirador.neuron.gui.preferences.menualgos;

class Blotter {
	int menuType;
	String displayName;
	String blotterName;

	public Blotter(String actualName, String dispName, int value) {
		blotterName = actualName;
		displayName = dispName;
		menuType = value;
	}

	public String toString() {
		return displayName;
	}

	public String getBlotterName() {
		return blotterName;
	}

	public int getMenuType() {
		return menuType;
	}
}

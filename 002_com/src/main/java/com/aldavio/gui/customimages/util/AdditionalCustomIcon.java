/*
 * Mutable pair of a display string and an Icon; DefaultCustomIconComponent passes lists of these
 * on to IconPathComboBox.
 */
package com.aldavio.gui.customimages.util;

import javax.swing.Icon;

public class AdditionalCustomIcon {

	private Icon icon;
	private String displayString;

	public AdditionalCustomIcon(String displayString, Icon icon) {
		super();
		this.icon = icon;
		this.displayString = displayString;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}
	
}

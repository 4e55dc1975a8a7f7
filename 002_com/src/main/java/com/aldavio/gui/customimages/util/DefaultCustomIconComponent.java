/*
 * Concrete icon component whose combo is an IconPathComboBox built from an initial selected path
 * and, in one constructor, a list of AdditionalCustomIcon entries; all other behavior comes from
 * AbstractCustomIconComponent.
 */
package com.aldavio.gui.customimages.util;

import com.aldavio.gui.customimages.IconPathComboBox;

import java.util.List;

public class DefaultCustomIconComponent 
extends AbstractCustomIconComponent {

	private static final long serialVersionUID = -5609974268937745427L;
	
	public DefaultCustomIconComponent(String selectedPath, List<AdditionalCustomIcon>additionalIcons) {
		super(new IconPathComboBox(selectedPath, additionalIcons));		
	}
	
	public DefaultCustomIconComponent(String selectedPath) {
		super(new IconPathComboBox(selectedPath));		
	}
	
}

/*
 * Table cell editor that edits an icon path with one DefaultCustomIconComponent: the cell value is
 * pushed into it when editing starts, and the value read back is the selection's 16x16 path.
 */
package com.aldavio.gui.customimages.table;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.aldavio.gui.customimages.util.DefaultCustomIconComponent;

import java.awt.Component;

import javax.swing.JTable;

public class ImageComboBoxBrowseComboCellEditor
extends ContextSensitiveCellEditor {

	/**
	 * The same component serves every row, so a null cell keeps whatever was selected for the last
	 * row edited.
	 */
	protected DefaultCustomIconComponent imageComponent;

	public ImageComboBoxBrowseComboCellEditor(DefaultCustomIconComponent _imageComponent) {
		imageComponent = _imageComponent;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		// IconsManager can't look up a null path: an empty cell leaves the selection as it is.
		if (value != null)
			imageComponent.setSelectedIconPath((String) value);
		return imageComponent;
	}

	public Object getCellEditorValue() 
	{
		return imageComponent.getSelectedIconPathIn16x16();
	}
}

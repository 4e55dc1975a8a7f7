/*
 * Combo box editor whose text field is a ComboBoxEditorTextField set up for table-cell or
 * standalone use, with all text selected whenever a new item is shown.
 */
package com.aldavio.ui.plaf;

import com.jgoodies.looks.common.ComboBoxEditorTextField;

import javax.swing.plaf.basic.BasicComboBoxEditor;

class CustomComboBoxEditor extends BasicComboBoxEditor {
	CustomComboBoxEditor(boolean isTableCellEditor) {
		super();
		editor = new ComboBoxEditorTextField(isTableCellEditor);
	}

	public void setItem(Object anObject) {
		super.setItem(anObject);

		// Selecting everything lets typing replace the shown value.
		editor.selectAll();
	}

	static final class UIResource extends CustomComboBoxEditor implements javax.swing.plaf.UIResource {
		UIResource(boolean isTableCellEditor) {
			super(isTableCellEditor);
		}
	}
}

/*
 * Wraps a JIDE list combo-box cell editor as a property editor whose choices come from the inbound
 * destinations list of the shared provider. That list is read once when the editor is built and
 * read again on every set call.
 */
package com.aldavio.ioi.filter.ui;

import com.brirador.ui.SimpleComboBoxModel;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.aldavio.ioi.filter.InboundDestinationProvider;
import com.aldavio.library.ui.editor.AbstractPropertyEditor;

import javax.swing.JComponent;

public class CustomListComboBoxCellEditor extends AbstractPropertyEditor {

	private ListComboBoxCellEditor editor;

	public CustomListComboBoxCellEditor(){
		editor = new ListComboBoxCellEditor(new SimpleComboBoxModel(
				InboundDestinationProvider.getInstance().getInboundDestinationsList()));
	}

	/**
	 * Returns an empty string, not null, when nothing is selected.
	 */
	public Object get() throws Exception {
		if(editor.getComboBox().getSelectedItem() != null) {
			return editor.getComboBox().getSelectedItem();
		}
		return "";
	}

	public void set(Object value) {
	    SimpleComboBoxModel bxModel = 
	    	new SimpleComboBoxModel(InboundDestinationProvider.getInstance().getInboundDestinationsList());
	    // The model is replaced before the selection is made, so the value is matched against the
	    // list as it stands now rather than the list read at construction.
	    editor.getComboBox().setModel(bxModel);
		editor.getComboBox().setSelectedItem(value);
	}

	/**
	 * Editable maps to enabling the combo box, so a non-editable editor shows as a disabled
	 * control.
	 */
	public void setEditable(boolean editable) {
		editor.getComboBox().setEnabled(editable);
	} 

	public JComponent getEditorComponent() {
		return editor.getComboBox();
	}
	
	public void clear() {
	}
}

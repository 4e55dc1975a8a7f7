package com.aldavio.library.ui.editor;

/**
 * Base of the editors of one configuration property. Subclasses give get, set, setEditable and
 * getEditorComponent; onConfigChange tells an editor that another property of the same
 * configuration changed.
 */
public abstract class AbstractPropertyEditor implements Editor {
	private boolean editable = true;

	public AbstractPropertyEditor() {
	}

	public void init(Object arg) {
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Called when the property named key of the edited configuration takes a new value.
	 */
	public void onConfigChange(String key, Object newValue) {
	}

	public void clear() {
	}

	public void close() {
	}
}

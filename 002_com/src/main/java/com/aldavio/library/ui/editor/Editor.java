package com.aldavio.library.ui.editor;

import javax.swing.JComponent;

/**
 * An editor of one value: set shows the value, get returns the edited one, getEditorComponent is
 * the component to lay out.
 */
public interface Editor {
	void init(Object arg);

	void set(Object value);

	Object get() throws Exception;

	void setEditable(boolean editable);

	boolean isEditable();

	JComponent getEditorComponent();

	void clear();

	void close();
}

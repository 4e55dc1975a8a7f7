package com.aldavio.configuration.ui.editor;

import com.aldavio.library.ui.editor.Editor;

import java.io.Serializable;

/**
 * Base of the custom editors of a whole configuration (a Config tree): set shows a Config, get
 * returns the edited Config, getIconPath names the icon shown for the editor.
 */
public abstract class AbstractConfigEditor implements Editor, Serializable {
	private static final long serialVersionUID = 1L;

	private boolean editable = true;

	public void init(Object arg) {
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void close() {
	}

	public abstract String getIconPath();
}

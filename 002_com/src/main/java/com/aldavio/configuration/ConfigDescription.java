package com.aldavio.configuration;

import java.io.Serializable;

/**
 * Describes a kind of configuration: its path (e.g. "/Agents/Menu Driven/Pop Up Menus/Configure"),
 * the name shown for it and, when it has one, the class of its custom editor.
 */
public class ConfigDescription implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String path;
	private String editorClassName;

	public ConfigDescription(String path) {
		this.path = path;
	}

	public ConfigDescription(String path, String editorClassName) {
		this.path = path;
		this.editorClassName = editorClassName;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The last element of the path.
	 */
	public String getName() {
		if (path == null) {
			return null;
		}
		int idx = path.lastIndexOf('/');
		return idx >= 0 ? path.substring(idx + 1) : path;
	}

	public String getEditorClassName() {
		return editorClassName;
	}

	public void setEditorClassName(String editorClassName) {
		this.editorClassName = editorClassName;
	}

	public String toString() {
		return path;
	}
}

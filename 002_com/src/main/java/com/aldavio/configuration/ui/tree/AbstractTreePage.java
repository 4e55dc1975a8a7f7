package com.aldavio.configuration.ui.tree;

import javax.swing.JComponent;

/**
 * A page of the configuration viewer's tree: a name shown in the tree and the component shown when
 * it is selected.
 */
public abstract class AbstractTreePage {

	public abstract String getPageName();

	public abstract JComponent getComponent();

	public String toString() {
		return getPageName();
	}
}

package com.aldavio.message.repeatinggroups.ui;

import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupTagFieldManager;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the repeating group tree; its user object is a Config. A field or group shows as
 * "name (tag)", like the entries of the add dialogs, a message as its name.
 */
public class RepeatingGroupTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public RepeatingGroupTreeNode() {
	}

	public String toString() {
		Object userObject = getUserObject();
		if (!(userObject instanceof Config)) {
			return super.toString();
		}
		Config config = (Config) userObject;
		String name = RepeatingGroupTagFieldManager.getNameFromConfig(config);
		if (RepeatingGroupUtility.isTagFieldNode(config)) {
			return name + " (" + RepeatingGroupTagFieldManager.getTagFromConfig(config) + ")";
		}
		return name != null ? name : config.getKey();
	}
}

package com.brirador.neuron.gui.preferences.menualgos;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Editor of the right click menu arrangement of menu algorithms: the separator entries
 * ("-----------") of its trees.
 */
public class MenuAlgoGroupingEditor {

	public static final String SEPARATOR = "-----------";

	/**
	 * Whether the node is a separator entry.
	 */
	public static boolean isSeparator(DefaultMutableTreeNode node) {
		return SEPARATOR.equals(node.toString());
	}

	/**
	 * Removes, on every level of the tree, the separators that come first, come last or directly
	 * follow another separator, as the right click menu does when it is built.
	 * Example: [-, A, -, -, B, -] becomes [A, -, B].
	 */
	public static void cleanAdditionalSeparators(JTree tree) {
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		cleanAdditionalSeparators(model, (DefaultMutableTreeNode) model.getRoot());
	}

	private static void cleanAdditionalSeparators(DefaultTreeModel model, DefaultMutableTreeNode parent) {
		int i = 0;
		while (i < parent.getChildCount()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (isSeparator(child) && (i == 0 || isSeparator((DefaultMutableTreeNode) parent.getChildAt(i - 1)))) {
				model.removeNodeFromParent(child);
			} else {
				if (child.getAllowsChildren()) {
					cleanAdditionalSeparators(model, child);
				}
				i++;
			}
		}

		while (parent.getChildCount() > 0 && isSeparator((DefaultMutableTreeNode) parent.getLastChild())) {
			model.removeNodeFromParent((DefaultMutableTreeNode) parent.getLastChild());
		}
	}
}

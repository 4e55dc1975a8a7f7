/*
 * Context menu for the repeating-group JTree that rebuilds its items from the type of the node it
 * is shown for. The editor stores the clicked path with setSelectionPath and then calls show(),
 * which empties the menu and re-adds the items that fit a message, group or non-group node. The
 * add actions open one of two dialogs created once in the constructor. The rename and remove
 * actions pass the tree and the path to static helpers of the rename and remove dialogs.
 */
package com.aldavio.message.repeatinggroups.ui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;
import com.aldavio.message.repeatinggroups.ui.dialog.AddFieldTagDialog;
import com.aldavio.message.repeatinggroups.ui.dialog.AddGroupTagDialog;
import com.aldavio.message.repeatinggroups.ui.dialog.RemoveTagDialog;
import com.aldavio.message.repeatinggroups.ui.dialog.RenameTagDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Popup Menu for the JTree in the Repeating Group Editor
 */
public class RepeatingGroupPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	// The actual popup menu items
	private JMenuItem addGroup = new JMenuItem("Add Group Field");
	private JMenuItem renameGroup = new JMenuItem("Rename Group Field");
	private JMenuItem removeGroup = new JMenuItem("Remove Group Field");

	private JMenuItem addField = new JMenuItem("Add Field");
	private JMenuItem renameField = new JMenuItem("Rename Field");
	private JMenuItem removeField = new JMenuItem("Remove Field");

	//Tree's popup menu item
	private TreePath selectionPath;
	private JTree tree;

	/**
	 * All six items are added here, but show() replaces them whenever a path is set. The two add
	 * dialogs are created once and reused, so each opening works on the path passed to it just
	 * before.
	 */
	public RepeatingGroupPopupMenu(JTree tree) {
		this.tree = tree;

		add(addGroup);
		add(renameGroup);
		add(removeGroup);
		addSeparator();
		add(addField);
		add(renameField);
		add(removeField);

		// Initialize all the dialogs that we are working with
		final AddFieldTagDialog addFieldTagDialog = new AddFieldTagDialog(this.tree);
		final AddGroupTagDialog addGroupTagDialog = new AddGroupTagDialog(this.tree);

		addGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// With no selected node the item does nothing. The flag passed to setSelectionPath
				// is true here and false for the field dialog.
				if (selectionPath == null) {return;}
				addGroupTagDialog.setSelectionPath(selectionPath, true);
				MultiMonitorUtilities.centerComponent(addGroupTagDialog);
				// Modal, so setVisible blocks until the dialog is closed.
				addGroupTagDialog.setModal(true);
				addGroupTagDialog.toFront();
				addGroupTagDialog.setVisible(true);
			}
		});

		renameGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				RenameTagDialog.renameTag(tree, tree, selectionPath, "Rename Group Field");
			}
		});

		removeGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				RemoveTagDialog.removeTag(tree, selectionPath, "Remove Group Field");
			}
		});

		addField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (selectionPath == null) {return;}

				addFieldTagDialog.setSelectionPath(selectionPath, false);
				MultiMonitorUtilities.centerComponent(addFieldTagDialog);
				addFieldTagDialog.setModal(true);
				addFieldTagDialog.toFront();
				addFieldTagDialog.setVisible(true);
			}
		});

		renameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				RenameTagDialog.renameTag(tree, tree, selectionPath, "Rename Field");
			}
		});

		removeField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				RemoveTagDialog.removeTag(tree, selectionPath, "Remove Field");
			}
		});
	}

	//Set only one selectionPath to this popup menu
	public void setSelectionPath(TreePath treePath) {
		selectionPath = treePath;
	}

	//Popup menu for different nodes type
	private void showForMessageNode() {
		add(addGroup);
	}

	/**
	 * Rename is offered only when RenameTagDialog allows it for this node; remove is offered in
	 * every case.
	 */
	private void showForNonGroupNode() {
		if (RenameTagDialog.isRenameAllowed((DefaultMutableTreeNode)selectionPath.getLastPathComponent()))
			add(renameField);
		add(removeField);
	}

	/**
	 * Group nodes can add both groups and fields, with renaming subject to isRenameAllowed.
	 */
	private void showForGroupNode() {
		add(addGroup);

		if (RenameTagDialog.isRenameAllowed((DefaultMutableTreeNode)selectionPath.getLastPathComponent()))
			add(renameGroup);
		add(removeGroup);

		add(addField);

	}
	/**
	 * With a path set, the menu is emptied and refilled for the node's type. A node whose user
	 * object is not a Config, or that matches none of the three types, gets an empty menu. With a
	 * null path nothing is rebuilt, so the previous items stay.
	 */
	@Override
	public void show(Component invoker, int x, int y) {

		if(selectionPath != null) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
			Object userObject = treeNode.getUserObject();
			removeAll();

			if (userObject instanceof Config) {
				Config config = (Config) userObject;

				if (RepeatingGroupUtility.isMessageTypeNode(config)) {
					showForMessageNode();
				} else if (RepeatingGroupUtility.isGroupTypeNode(config)) {
					showForGroupNode();
				} else if (RepeatingGroupUtility.isNonGroupTypeNode(config)) {
					showForNonGroupNode();
				}
			}
		}

		super.show(invoker, x, y);
	}
}

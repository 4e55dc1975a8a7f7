/*
 * createTransferable collects the selected field and group nodes and remembers their tree.
 * canImport accepts a drop only on that same tree, only onto a message or group node, and checks
 * each dragged node. importData moves each node in the tree model and moves its Config from the
 * old parent Config's children to the target Config at the same index. exportDone forgets the
 * source tree when the drag ends.
 */
package com.aldavio.message.repeatinggroups.dnd;

import com.brirador.utils.Log;
import com.jidesoft.tree.TreeUtils;
import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.controller.RepeatingGroupUtility;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Moves fields and groups of the repeating group tree by drag and drop, within the same tree. A
 * message node takes groups only, a group takes groups and fields, as the popup menu offers. The
 * Config of the node is moved along with it, so the Config tree stays in step with the tree.
 */
public class JTreeTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null if the flavor class cannot be resolved; flavors is the one array returned by
	 * every transferable.
	 */
	private DataFlavor nodesFlavor;
	private DataFlavor[] flavors = new DataFlavor[1];
	/** The tree the nodes are dragged from. */
	private JTree sourceTree;

	public JTreeTransferHandler() {
		try {
			// JVM-local: the dragged nodes themselves are handed over.
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + DefaultMutableTreeNode[].class.getName() + "\"";
			nodesFlavor = new DataFlavor(mimeType);
			flavors[0] = nodesFlavor;
		} catch (ClassNotFoundException e) {
			Log.notice(JTreeTransferHandler.class.getName(), "JTreeTransferHandler", e);
		}
	}

	public int getSourceActions(JComponent c) {
		// Only moves are offered: a dragged node leaves its old place and is never copied.
		return MOVE;
	}

	/**
	 * The selected nodes, without the displayed root; null when nothing can be dragged.
	 */
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null) {
			return null;
		}
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		for (TreePath path : paths) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			// Skips the displayed root, nodes without a Config and message nodes; only tag field
			// nodes can be dragged.
			if (node == tree.getModel().getRoot() || !(node.getUserObject() instanceof Config)
					|| !RepeatingGroupUtility.isTagFieldNode((Config) node.getUserObject())) {
				continue;
			}
			nodes.add(node);
		}
		if (nodes.isEmpty()) {
			return null;
		}
		// Remembered so canImport can refuse drops on any other tree.
		sourceTree = tree;
		return new NodesTransferable(nodes.toArray(new DefaultMutableTreeNode[nodes.size()]));
	}

	public boolean canImport(TransferHandler.TransferSupport support) {
		if (!support.isDrop() || !support.isDataFlavorSupported(nodesFlavor)) {
			return false;
		}
		support.setShowDropLocation(true);
		JTree tree = (JTree) support.getComponent();
		// sourceTree is null before any drag and after exportDone, so this also refuses drops that
		// no drag from this tree started.
		if (tree != sourceTree) {
			return false;
		}
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		TreePath dest = dl.getPath();
		if (dest == null) {
			return false;
		}
		DefaultMutableTreeNode target = (DefaultMutableTreeNode) dest.getLastPathComponent();
		if (!(target.getUserObject() instanceof Config)) {
			return false;
		}
		Config targetConfig = (Config) target.getUserObject();
		boolean messageTarget = RepeatingGroupUtility.isMessageTypeNode(targetConfig);
		// A plain field node cannot take children, so only message and group nodes are drop
		// targets.
		if (!messageTarget && !RepeatingGroupUtility.isGroupTypeNode(targetConfig)) {
			return false;
		}
		DefaultMutableTreeNode[] nodes = getNodes(support.getTransferable());
		if (nodes == null) {
			return false;
		}
		for (DefaultMutableTreeNode node : nodes) {
			Config config = (Config) node.getUserObject();
			// not into itself or below itself
			if (node == target || node.isNodeDescendant(target)) {
				return false;
			}
			if (messageTarget && !RepeatingGroupUtility.isGroupTypeNode(config)) {
				return false;
			}
			// a field is defined once in a group
			if (node.getParent() != target && targetConfig.getChildren().contains(config)) {
				return false;
			}
		}
		return true;
	}

	public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		DefaultMutableTreeNode[] nodes = getNodes(support.getTransferable());
		JTree tree = (JTree) support.getComponent();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		DefaultMutableTreeNode target = (DefaultMutableTreeNode) dl.getPath().getLastPathComponent();
		Config targetConfig = (Config) target.getUserObject();
		// -1 means the drop landed on the node itself rather than between its children, so the
		// nodes are appended at the end.
		int index = dl.getChildIndex();
		if (index == -1) {
			index = target.getChildCount();
		}

		// Removing and reinserting nodes can change which rows are expanded, so the state is saved
		// here and restored after the move.
		Enumeration<TreePath> expansionState = TreeUtils.saveExpansionStateByTreePath(tree);
		for (DefaultMutableTreeNode node : nodes) {
			Config config = (Config) node.getUserObject();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			if (parent != null) {
				// moving down within the same parent: the drop index shifts by one
				if (parent == target && parent.getIndex(node) < index) {
					// E.g. children A, B, C, D with A dropped at index 3: after A is removed the
					// list is B, C, D, so A goes in at 2, giving B, C, A, D.
					index--;
				}
				((Config) parent.getUserObject()).getChildren().remove(config);
				model.removeNodeFromParent(node);
			}
			// Capped at the Config list's size, so add cannot throw when that list is shorter than
			// the node's children.
			targetConfig.getChildren().add(Math.min(index, targetConfig.getChildren().size()), config);
			model.insertNodeInto(node, target, index);
			// Each following dragged node goes right after the previous one, keeping the order in
			// which they were selected.
			index++;
		}
		TreeUtils.loadExpansionStateByTreePath(tree, expansionState);
		return true;
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		// Cleared whatever the outcome, so the next drop needs a new drag.
		sourceTree = null;
	}

	private DefaultMutableTreeNode[] getNodes(Transferable transferable) {
		try {
			// Any failure, including an unsupported flavor, is logged and becomes null, which
			// canImport treats as a refusal.
			return (DefaultMutableTreeNode[]) transferable.getTransferData(nodesFlavor);
		} catch (Exception e) {
			Log.notice(JTreeTransferHandler.class.getName(), "getNodes", e);
			return null;
		}
	}

	/**
	 * An inner class, so it shares the handler's flavor; it hands over the node objects themselves
	 * rather than copies.
	 */
	private class NodesTransferable implements Transferable {
		private final DefaultMutableTreeNode[] nodes;

		NodesTransferable(DefaultMutableTreeNode[] nodes) {
			this.nodes = nodes;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return nodes;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodesFlavor.equals(flavor);
		}
	}
}

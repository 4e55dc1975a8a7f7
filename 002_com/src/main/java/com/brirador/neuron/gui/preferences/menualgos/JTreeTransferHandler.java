/*
 * Moves DefaultMutableTreeNode objects by drag and drop within and between JTrees that arrange
 * menu algorithms. createTransferable records the source tree and wraps its selected non-root
 * nodes. canImport applies per-tree rules keyed on the tree names. importData saves the expansion
 * state of both trees, detaches each node and reinserts it at a computed index. exportDone then
 * refreshes the source model, cleans separators and reapplies that state. The sourceTree and
 * expansion fields carry state from one step to the next, so the calls must run in that order on
 * one handler instance.
 */
package com.brirador.neuron.gui.preferences.menualgos;

import com.brirador.utils.Log;
import com.jidesoft.tree.TreeUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class JTreeTransferHandler extends TransferHandler {
	/**
	 * The constructor sets this up as a JVM-local flavor, so the node objects themselves travel in
	 * the drag rather than serialized copies; it stays null if the class lookup fails.
	 */
	DataFlavor nodesFlavor;
	DataFlavor[] flavors = new DataFlavor[1];
	/**
	 * Tree of the most recent drag started through this handler; canImport and importData use it
	 * to tell a same-tree reorder from a cross-tree drop.
	 */
	JTree sourceTree = null;
	/**
	 * Expansion paths saved in importData and reapplied in exportDone, after the structure refresh
	 * there.
	 */
	Enumeration<TreePath> sourceTreeExpansionState = null;
	Enumeration<TreePath> targetTreeExpansionState = null;
	
	public JTreeTransferHandler() {
		try {
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + javax.swing.tree.DefaultMutableTreeNode.class.getName() + "\"";
			nodesFlavor = new DataFlavor(mimeType);
			flavors[0] = nodesFlavor;
		} catch (ClassNotFoundException e) {
			Log.notice(JTreeTransferHandler.class.getName(),"JTreeTransferHandler",e);
		}
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (!support.isDrop()) {
			return false;
		}

		support.setShowDropLocation(true);
		
		if (!support.isDataFlavorSupported(nodesFlavor)) {
			return false;
		}

		// Do not allow a non-leaf node to be copied to a level
		// which is less than its source level.
		// example: A -> B , make sure you cant take something that is B and place it on A
		JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
		JTree tree = (JTree)support.getComponent();
		int dropRow = tree.getRowForPath(dl.getPath());

		int[] selRows = tree.getSelectionRows();
		TreePath dest = dl.getPath();
		// A drop outside any node has no path; rejecting it here keeps the cast of the last path
		// component below from failing.
		if(dest == null) {
			return false;
		}
		
		DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
		// Same-tree reorder: the agents tree cannot be rearranged, nothing may land on a row that
		// is itself selected, and a group node may go only onto the root, never into another
		// group.
		if (tree.equals(sourceTree)) {
			if(sourceTree.getName().equals("Available Menu Algorithms (Agents)")) {
				return false;
			}
			
			for (int i = 0; i < selRows.length; i++) {
				if (selRows[i] == dropRow) {
					return false;
				}

				TreePath path = tree.getPathForRow(selRows[i]);
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				// Example: dragging group G onto group H is refused, while dropping G onto the
				// root is allowed.
				if (selectedNode.getAllowsChildren() && targetNode.getAllowsChildren() && !targetNode.isRoot()) {
					return false;
				}
			}
		} else 	if(tree.getName().equals("Available Menu Algorithms (Agents)")) {
			// Cross-tree drop into the agents tree: a lone group node or separator is refused
			// here, while importData skips such nodes inside a mixed selection.
			DefaultMutableTreeNode[] selectedNodes = null;
			try {
				Transferable t = support.getTransferable();
				selectedNodes = (DefaultMutableTreeNode[]) t.getTransferData(nodesFlavor);
			} catch (UnsupportedFlavorException ufe) {
				Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",ufe);
			} catch (IOException ioe) {
				Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",ioe);
			}
			
			if(selectedNodes.length == 1) {
				if(selectedNodes[0].getAllowsChildren() || MenuAlgoGroupingEditor.isSeparator(selectedNodes[0])) {
					return false;
				}
			} 
		}
			
		// In the menu tree a leaf cannot take children, so a drop onto an algorithm node is
		// refused whether it came from the same tree or another.
		if(!targetNode.getAllowsChildren() && tree.getName().equals("Top Of Right Click Menu")) {
			return false;
		}
		
		return true;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (c instanceof JTree) {
			// Recorded before anything else so that canImport and importData know where the drag
			// began.
			sourceTree = (JTree) c;
			TreePath[] paths = sourceTree.getSelectionPaths();
			if (paths != null) {
				List<DefaultMutableTreeNode> selectedNodes = new ArrayList<DefaultMutableTreeNode>();
				for(int i = 0; i < paths.length;i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
					// The root itself is never dragged; if only the root was selected, the list
					// stays empty and returning null cancels the drag.
					if (!node.isRoot()) {
						selectedNodes.add(node);
					}
				}
				
				if(selectedNodes.size() == 0) {
					return null;
				}
				
				
				DefaultMutableTreeNode[] nodes = selectedNodes.toArray(new DefaultMutableTreeNode[selectedNodes.size()]);
				return new NodesTransferable(nodes);
			}
		}
		return null;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// Runs on the source tree after the drop completes: its whole structure is refreshed from
		// the root, extra separators are removed, and the expansion paths saved in importData are
		// reapplied to it.
		if ((action & MOVE) == MOVE || (action & COPY) == COPY) {
			JTree tree = (JTree)source;
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
			model.nodeStructureChanged((TreeNode)model.getRoot());
			MenuAlgoGroupingEditor.cleanAdditionalSeparators(tree);
			
			if(sourceTreeExpansionState != null) {
				TreeUtils.loadExpansionStateByTreePath(tree,sourceTreeExpansionState);
			}
			
			if(targetTreeExpansionState != null) {
				TreeUtils.loadExpansionStateByTreePath(tree,targetTreeExpansionState);
			}
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Both copy and move start a drag, but importData always detaches and reinserts the same
		// node objects, so either action ends as a move.
		return COPY_OR_MOVE;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		DefaultMutableTreeNode[] selectedNodes = null;
		try {
			Transferable t = support.getTransferable();
			selectedNodes = (DefaultMutableTreeNode[]) t.getTransferData(nodesFlavor);
		} catch (UnsupportedFlavorException ufe) {
			Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",ufe);
		} catch (IOException ioe) {
			Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",ioe);
		}

		JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
		// A value of -1 means the drop landed on a node rather than between its children.
		int dropIndex = dl.getChildIndex();
		TreePath dest = dl.getPath();
		DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
		JTree tree = (JTree) support.getComponent();
		
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();		
		
		// Saved before any node moves, so that exportDone can restore them.
		sourceTreeExpansionState = TreeUtils.saveExpansionStateByTreePath(sourceTree);
		targetTreeExpansionState = TreeUtils.saveExpansionStateByTreePath(tree);

		for(int i = 0; i < 	 selectedNodes.length;i++) {
			try {
				// Dropping into the agents tree ignores the drop position: each algorithm goes
				// under the root at its alphabetical place.
				if(tree.getName().equals("Available Menu Algorithms (Agents)")) {
					// Dont allow dragging group nodes or separators into Available Menu Algorithms (Agents)
					if(selectedNodes[i].getAllowsChildren() || MenuAlgoGroupingEditor.isSeparator(selectedNodes[i])) {
						continue;
					}

					targetNode = (DefaultMutableTreeNode) targetNode.getRoot();
					// A -1 from getExactDropIndex means the name sorts after every child, and the
					// check below turns it into an append.
					dropIndex = getExactDropIndex(targetNode,selectedNodes[i]);
				} else {
					// Control the addition of separators: no separator next to another one or at either end.
					if(MenuAlgoGroupingEditor.isSeparator(selectedNodes[i])) {
						if(!canDropSeparator(dropIndex,targetNode)) {
							continue;
						}
					} 

					// Special case: you are trying to drag something in the same level of the "Top Of Right Click Menu" node.
					// If you dont have this you end up removing the the last index of the source node level because
					// and then when you actually go to introduce it, the dropIndex doesnt match what is actually remaining
					// of the source node level.
					if(targetNode.equals(selectedNodes[i].getParent())) {
						if(dropIndex != 0) {
							int currentIndex = targetNode.getIndex(selectedNodes[i]);
							// Example: a node at index 1 dropped at index 3 is inserted at 2,
							// because removing it first shifts the later siblings up by one.
							if(dropIndex > currentIndex) {
								--dropIndex;
							} else if(dropIndex == -1){
								// Drop in the last spot not after it.
								int childCount = targetNode.getChildCount();
								// With -1 the node goes to the last slot; after its removal that
								// slot is childCount - 1, so 3 children give index 2.
								dropIndex = childCount == 0 ? 0 : childCount - 1; 
							}
						}
					}
				}

				// Any -1 still left here appends after the current last child.
				if(dropIndex == -1) {
					dropIndex = targetNode.getChildCount();
				}

				// The node is detached before it is inserted, so no copy is ever made; both model
				// calls fire events that update the view.
				model.removeNodeFromParent(selectedNodes[i]);
				model.insertNodeInto(selectedNodes[i], targetNode, dropIndex);
				
			} catch(Exception e) {
				Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",e);
			}

			try {
				MenuAlgoGroupingEditor.cleanAdditionalSeparators(tree);
				// The next dropped node goes right after this one, keeping the selection order.
				// Taken after the cleanup, which can remove separators before it.
				if(selectedNodes[i].getParent() == targetNode) {
					dropIndex = targetNode.getIndex(selectedNodes[i]) + 1;
				}
			} catch (Exception e) {
				Log.notice(JTreeTransferHandler.class.getName(),"importData(support)",e);
			}
		}
		
		// Reports success even when some nodes were skipped, or failed and were logged.
		return true;
	}

	private boolean canDropSeparator(int dropIndex, DefaultMutableTreeNode targetNode) {
		// A separator may not sit first or last, and a drop onto a node (-1) is refused as well.
		if(dropIndex == 0 || dropIndex == targetNode.getChildCount() || dropIndex == -1) {
			return false;
		}

		// Checks the child now at dropIndex, which would follow the separator, and the one before
		// it; with children A, -, B and dropIndex 2, the separator at 1 is found and the drop is
		// refused.
		for(int i = 0; i < 2;i++) {
			
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) targetNode.getChildAt(dropIndex-i);
			if(MenuAlgoGroupingEditor.isSeparator(childNode)) {
				return false;
			}
		
		}

		return true;
	}

	/**
	 * Returns the index of the first child whose name is equal or greater ignoring case, or -1 if
	 * there is none; with children Alpha and Delta, a new node named beta gets 1.
	 */
	private int getExactDropIndex(DefaultMutableTreeNode parentNode,DefaultMutableTreeNode newChildNode) {
		int dropIndex = -1;
		String algoName = newChildNode.toString();

		for(int i = 0;i < parentNode.getChildCount();i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) parentNode.getChildAt(i);
			String nodeName = node.toString(); 
			int compare = nodeName.compareToIgnoreCase(algoName);
			if(compare > 0 || compare == 0) {
				dropIndex = i;
				break;
			}
		}

		return dropIndex;
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

	public class NodesTransferable implements Transferable {
		/**
		 * The same array that createTransferable built; getTransferData returns it directly.
		 */
		DefaultMutableTreeNode[] nodes;

		public NodesTransferable(DefaultMutableTreeNode[] nodes) {
			this.nodes = nodes;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if(!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			
			return nodes;
		}

		public DataFlavor[] getTransferDataFlavors() {
			// Shares the outer handler's single-flavor array.
			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodesFlavor.equals(flavor);
		}
	}
}

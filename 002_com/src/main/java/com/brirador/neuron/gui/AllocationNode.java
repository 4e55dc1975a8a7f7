/*
 * Wraps an Allocation in a Swing tree node, and the node's label is the allocation's own toString
 * text.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;

import javax.swing.tree.DefaultMutableTreeNode;

public class AllocationNode extends DefaultMutableTreeNode {

	public AllocationNode(Allocation userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public String toString() {
		return ((Allocation) getUserObject()).toString();
	}
}

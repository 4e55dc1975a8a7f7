package com.brirador.neuron.gui;

import com.brirador.base.Allocation;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>The AllocationNode class extends DefaultMutableTreeNode in order to return
 * the string value of its Allocation when toString() is called.
 */
public class AllocationNode extends DefaultMutableTreeNode
{
    public AllocationNode(
        Allocation allocation,
        boolean allowChildren)
    {
        super(allocation, allowChildren);
        // Links the allocation back to this node, so the allocation can reach its tree node.
        allocation.setAllocationNode(this);
    }

    /**
     * @return String
     */
    public String toString()
    {
        // The user object must be an Allocation, or this cast throws.
        return ((Allocation) getUserObject()).toString();
    }
}

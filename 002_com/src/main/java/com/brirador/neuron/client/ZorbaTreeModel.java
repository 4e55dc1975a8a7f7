package com.brirador.neuron.client;

import com.brirador.neuron.gui.AbstractNode;

import javax.swing.tree.DefaultTreeModel;

/**
 * Zorba's model for the tree.
 *
 */

public class ZorbaTreeModel extends DefaultTreeModel
{

  /** Constructor when specifying the root node. */
  public ZorbaTreeModel(AbstractNode _root)
  {
	super(_root);
  }

  /** Constructor when specifying the root node and the children attribute. */
  public ZorbaTreeModel(AbstractNode _root, boolean asksAllowsChildren)
  {
	// When asksAllowsChildren is true, a node counts as a leaf by its allowsChildren flag rather
	// than by its child count.
	super(_root, asksAllowsChildren);
  }

}

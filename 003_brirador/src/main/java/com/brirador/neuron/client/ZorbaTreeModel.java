/*
 * Tree model that builds subtrees from IData values. Each value supplies its own node and, for
 * nodes that allow children, a vector of child values that is inserted recursively.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.AbstractNode;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class ZorbaTreeModel extends DefaultTreeModel {
	
	public ZorbaTreeModel(AbstractNode node) {
		super(node);
	}
	
	public ZorbaTreeModel(AbstractNode node, boolean asksAllowsChildren) {
		super(node,asksAllowsChildren);
	}
	
	public void insertChildrenAt(AbstractNode parent, Vector data) {
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			IData zdata = (IData)iter.next();
			AbstractNode child = zdata.getNode();
			// The position is the value's index in data as found by indexOf.
			this.insertNodeInto(child,parent,data.indexOf(zdata));
			if (child.getAllowsChildren())
   			    insertChildrenAt(child,zdata.getChildren());
		}
	}
	
	public void insertChildrenAt(AbstractNode parent, AbstractNode child, Vector data) {
        // Appends child after the parent's current children, then fills it from data.
        this.insertNodeInto(child,parent,parent.getChildCount());
		insertChildrenAt(child,data);
	}
}

/*
 * Tree node wrapping a ZOrder, reported with type key order and displayed as Order; the
 * one-argument constructor builds a node that allows no children.
 */
package com.brirador.neuron.gui;

import com.brirador.message.ZOrder;

public class ZOrderNode extends AbstractNode {

    ZOrder order;

    public ZOrderNode(ZOrder thisOrder) {
        super(thisOrder, false);
        order = thisOrder;
    }

	public ZOrderNode(ZOrder thisOrder, boolean allowsChildren) {
        super(thisOrder, allowsChildren);
        order = thisOrder;
    }

    public String getType() {
        return "order";
    }
    
    public String toString() {
        return "Order";
    }
    
   
}

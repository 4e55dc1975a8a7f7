/*
 * Wraps an OrderReplace as a tree node labelled "Replace Requested", whose getType key
 * "orderreplace" identifies the node kind.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderReplace;

/**
 * Represents an Order Replace Request for Treetable blotter.
 */
public class OrderReplaceNode extends AbstractNode {
    /**
     * The one-argument form passes force as false.
     */
    public OrderReplaceNode(OrderReplace or) {
	super(or, false);
    }

    public OrderReplaceNode(OrderReplace or, boolean force) {
	super(or, force);
    }

    public String toString() {
	return "Replace Requested";
    }

    public String getType() {
	return "orderreplace";
    }
}

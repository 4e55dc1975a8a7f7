/*
 * Wraps an OrderStatus as a tree node labelled "Status Requested", whose getType key "orderstatus"
 * identifies the node kind.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderStatus;

/**
 * Represents an Order Status Request for Treetable blotter.
 */
public class OrderStatusNode extends AbstractNode {
    /**
     * The one-argument form passes force as false.
     */
    public OrderStatusNode(OrderStatus os) {
	super(os, false);
    }

    public OrderStatusNode(OrderStatus os, boolean force) {
	super(os, force);
    }

    public String toString() {
	return "Status Requested";
    }

    public String getType() {
	return "orderstatus";
    }
}

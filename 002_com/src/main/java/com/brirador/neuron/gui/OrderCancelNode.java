/*
 * Wraps an OrderCancel as a tree node labelled "Cancel Requested", whose getType key "ordercancel"
 * identifies the node kind.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderCancel;

/**
 * Represents an Order Cancel Request for Treetable blotter.
 */
public class OrderCancelNode extends AbstractNode {
    /**
     * The one-argument form passes force as false.
     */
    public OrderCancelNode(OrderCancel oc) {
        super(oc, false);
    }

    public OrderCancelNode(OrderCancel oc, boolean force) {
        super(oc, force);
    }

    public String toString() {
        return "Cancel Requested";
    }

    public String getType() {
        return "ordercancel";
    }
}

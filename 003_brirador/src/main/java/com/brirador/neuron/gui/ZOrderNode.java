/*
 * Tree node wrapping a ZOrder message, passed to AbstractNode with a leaf flag that defaults to
 * false, reporting type "order" and display label "Order".
 */
package com.brirador.neuron.gui;

import com.brirador.message.ZOrder;

public class ZOrderNode extends AbstractNode {
    ZOrder order;

    public ZOrderNode(ZOrder order) {
        super(order,false);
        this.order = order;
    }

    public ZOrderNode(ZOrder order,boolean isLeaf) {
        super(order,isLeaf);
        this.order = order;
    }

    public String getType() {
        return "order";
    }

    public String toString() {
        return "Order";
    }

}

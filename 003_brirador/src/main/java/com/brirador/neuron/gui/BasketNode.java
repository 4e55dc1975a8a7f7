package com.brirador.neuron.gui;

import com.brirador.base.Basket;

/**
 * The tree node which delimits the basket
 */
public class BasketNode extends AbstractNode {
    /**
     * Constructs a new <code>BasketNode</code> with
     * <code>allowsChildren</code> set to <code>false</code>
     */
    public BasketNode(Basket basket) {
        super(basket, false);
    }

    /**
     * Constructs a new <code>BasketNode</code> with
     * <code>allowsChildren</code> set to the given value.
     */
    public BasketNode(Basket basket, boolean allowsChildren) {
        super(basket, allowsChildren);
    }

    /**
     * Returns the basket ID as a label for this node.
     */
    public String toString() {
        // Concatenating with an empty string turns the ID into text, so a null ID is labelled
        // "null".
        return "" + ((Basket) getSource()).getID();
    }

    /**
     * Indicated the type of data contained in this node.
     */
    public String getType() {
        return "basket";
    }
}

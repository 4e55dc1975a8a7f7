package com.brirador.neuron.gui.orderentry;

/**
 * The callback carries no arguments, so implementors must read the new routing selection
 * themselves.
 */
public interface DestinationChangeListener {

    /**
     * Called when the routing option selection changes.
     */
    void onRoutingOptionSelectionChange();
}

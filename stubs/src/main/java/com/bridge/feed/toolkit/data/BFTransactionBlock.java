package com.bridge.feed.toolkit.data;

/**
 * Stand-in for a Bridge Feed transaction block: its elements.
 */
public class BFTransactionBlock {
    private final BFTransactionElement[] elements;

    public BFTransactionBlock(BFTransactionElement[] elements) {
        this.elements = elements;
    }

    public BFTransactionElement[] getTransactionElementArray() {
        return elements;
    }
}

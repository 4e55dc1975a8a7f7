package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;

/**
 * Stand-in for the Bridge Feed transaction data response: its blocks.
 */
public class BFTransactionCommon extends BFResponse {
    private final BFTransactionBlock[] blocks;

    public BFTransactionCommon(BFTransactionBlock[] blocks) {
        super(0);
        this.blocks = blocks;
    }

    public BFTransactionBlock[] getTransactionBlockArray() {
        return blocks;
    }
}

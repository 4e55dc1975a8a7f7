package com.bridge.feed.toolkit.record;

/**
 * Stand-in for the Bridge Feed names of the transaction data blocks.
 */
public class BF_TRANS_DATABLOCK_CODE {
    public static String toString(int block) {
        return "DATABLOCK_" + block;
    }
}

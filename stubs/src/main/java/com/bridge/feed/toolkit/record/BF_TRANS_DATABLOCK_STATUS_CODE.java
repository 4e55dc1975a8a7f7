package com.bridge.feed.toolkit.record;

/**
 * Stand-in for the Bridge Feed names of the data block status codes.
 */
public class BF_TRANS_DATABLOCK_STATUS_CODE {
    public static String toString(int code) {
        return code == 0 ? "OK" : "STATUS_" + code;
    }
}

package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;

/**
 * Stand-in for the Bridge Feed notice that a transaction request's data is complete, with the
 * status code of each data block (0 = delivered).
 */
public class BFTransactionDataCompleteNtfyResp extends BFResponse {
    private final int[] statusCodes;

    public BFTransactionDataCompleteNtfyResp(int[] statusCodes) {
        super(0);
        this.statusCodes = statusCodes;
    }

    public boolean isDataBlockSuccessful(int block) {
        return block < statusCodes.length && statusCodes[block] == 0;
    }

    public int[] getDataBlockStatusCodes() {
        return statusCodes;
    }

    public String paramString() {
        return java.util.Arrays.toString(statusCodes);
    }
}

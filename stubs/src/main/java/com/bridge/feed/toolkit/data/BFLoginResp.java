package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;

/**
 * Stand-in for the Bridge Feed login response.
 */
public class BFLoginResp extends BFResponse {
    public BFLoginResp(int errorCode) {
        super(errorCode);
    }
}

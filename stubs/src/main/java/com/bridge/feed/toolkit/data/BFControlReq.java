package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFResponse;
import com.bridge.feed.toolkit.BFToolkit;

/**
 * Stand-in for the Bridge Feed control request: hears the connection state of the session
 * (12312 connected).
 */
public class BFControlReq extends BFRequest implements BFToolkit.Answering {
    public void started() {
        respond(12312, new BFResponse(0) {
            public String toString() {
                return "CONNECTED";
            }
        }, false, false);
    }

    public void answer() {
        started();
    }

    public void closed() {
    }
}

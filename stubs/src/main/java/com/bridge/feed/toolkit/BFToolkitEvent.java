package com.bridge.feed.toolkit;

/**
 * Stand-in for the Bridge Feed toolkit's response event: the request it answers, the response
 * type and the response.
 */
public class BFToolkitEvent {
    private final BFRequest request;
    private final int type;
    private final BFResponse response;
    private final boolean error, close;

    BFToolkitEvent(BFRequest request, int type, BFResponse response, boolean error, boolean close) {
        this.request = request;
        this.type = type;
        this.response = response;
        this.error = error;
        this.close = close;
    }

    public BFRequest getRequest() {
        return request;
    }

    public int getBFType() {
        return type;
    }

    public BFResponse getResponse() {
        return response;
    }

    public boolean isError() {
        return error;
    }

    public boolean isClose() {
        return close;
    }
}

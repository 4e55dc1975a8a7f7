package com.bridge.feed.toolkit;

/**
 * Stand-in for the common part of the Bridge Feed toolkit's responses: the error code.
 */
public abstract class BFResponse {
    private final Integer errorCode;

    protected BFResponse(int errorCode) {
        this.errorCode = Integer.valueOf(errorCode);
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String toString() {
        return getClass().getSimpleName() + "[error=" + errorCode + "]";
    }
}

package com.bridge.feed.toolkit;

/**
 * Stand-in for the Bridge Feed toolkit's call result: 0 is success, any other code a failure.
 */
public class BFResult {
    private final int code;

    public BFResult() {
        this(0);
    }

    public BFResult(int code) {
        this.code = code;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public boolean isFailure() {
        return code != 0;
    }

    public String toString() {
        return isSuccessful() ? "BF_SUCCESS" : "BF_FAILURE(" + code + ")";
    }
}

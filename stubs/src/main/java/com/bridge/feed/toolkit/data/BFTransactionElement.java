package com.bridge.feed.toolkit.data;

/**
 * Stand-in for a Bridge Feed transaction element: a tag (8193 last, 8200 bid, ...) and its value.
 */
public class BFTransactionElement {
    private final int eTag;
    private final Double value;

    public BFTransactionElement(int eTag, double value) {
        this.eTag = eTag;
        this.value = Double.valueOf(value);
    }

    public int getETag() {
        return eTag;
    }

    public Double getDouble() {
        return value;
    }
}

package com.reuters.sfc.realtime.chains.general;

/**
 * Stand-in for an element of a Reuters SFC record chain: the RIC it links to ("" when empty).
 */
public class RecordChainElement {
    private final String value;

    public RecordChainElement(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return value;
    }
}

package com.cbid.toolkit;

/**
 * Stand-in for the ILX toolkit's field update: a field name (LAST, BID, ...) and its value as text.
 */
public class FieldUpdateItem {
    private final String name;
    private final String value;

    public FieldUpdateItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC alphanumeric field.
 */
public class RTAlphanumericField extends RTField {
    public RTAlphanumericField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 5;
    }

    public int count() {
        return value.length();
    }

    public char[] storedValue() {
        return value.toCharArray();
    }
}

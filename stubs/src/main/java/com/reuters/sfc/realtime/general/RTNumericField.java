package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC numeric field.
 */
public class RTNumericField extends RTField {
    public RTNumericField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 2;
    }

    public double toDouble() {
        return Double.parseDouble(value);
    }

    public int toInteger() {
        return (int) toDouble();
    }

    public int count() {
        return value.length();
    }

    public char[] storedValue() {
        return value.toCharArray();
    }
}

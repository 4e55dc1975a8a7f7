package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC integer field.
 */
public class RTIntegerField extends RTField {
    public RTIntegerField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 1;
    }

    public int toInteger() {
        return Integer.parseInt(value);
    }

    public long toLong() {
        return Long.parseLong(value);
    }
}

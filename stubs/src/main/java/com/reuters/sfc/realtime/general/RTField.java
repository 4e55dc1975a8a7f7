package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC record field: its FID, name, type (1 integer, 2 numeric, 3
 * enumerated, 4 price, 5 alphanumeric, 6 date/time) and value as text.
 */
public abstract class RTField {
    private final int fid;
    private final String name;
    protected final String value;

    protected RTField(int fid, String name, String value) {
        this.fid = fid;
        this.name = name;
        this.value = value;
    }

    /** The field for an update token: a number with a point is a price, a whole number an integer. */
    public static RTField of(int fid, String name, String value) {
        if (value.matches("-?\\d+"))
            return new RTIntegerField(fid, name, value);
        if (value.matches("-?\\d*\\.\\d+"))
            return new RTPriceField(fid, name, value);
        return new RTAlphanumericField(fid, name, value);
    }

    public int fid() {
        return fid;
    }

    public String name() {
        return name;
    }

    public abstract int type();

    public String string() {
        return value;
    }

    public String toString() {
        return value;
    }
}

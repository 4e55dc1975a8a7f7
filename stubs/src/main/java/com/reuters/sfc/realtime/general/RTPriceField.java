package com.reuters.sfc.realtime.general;

/**
 * Stand-in for a Reuters SFC price field.
 */
public class RTPriceField extends RTField {
    public RTPriceField(int fid, String name, String value) {
        super(fid, name, value);
    }

    public int type() {
        return 4;
    }

    public double toDouble() {
        return Double.parseDouble(value);
    }

    public long wholePart() {
        return (long) Math.floor(toDouble());
    }
}

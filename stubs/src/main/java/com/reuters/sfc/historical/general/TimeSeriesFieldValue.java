package com.reuters.sfc.historical.general;

/**
 * Stand-in for one value of a time series sample.
 */
public class TimeSeriesFieldValue {
    private final int fid;
    private final String name;
    private final String value;

    TimeSeriesFieldValue(int fid, String name, String value) {
        this.fid = fid;
        this.name = name;
        this.value = value;
    }

    public int fid() {
        return fid;
    }

    public String name() {
        return name;
    }

    /** The value as a number; one that is absent or not a number cannot be read so. */
    public double toDouble() throws IllegalAccessException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new IllegalAccessException(name + " is not a number: " + value);
        }
    }

    public String toString() {
        return value;
    }
}

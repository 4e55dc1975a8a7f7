package com.reuters.sfc.historical.general;

/**
 * Stand-in for one field (column) of a time series.
 */
public class TimeSeriesFieldVector {
    private final String name;

    TimeSeriesFieldVector(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}

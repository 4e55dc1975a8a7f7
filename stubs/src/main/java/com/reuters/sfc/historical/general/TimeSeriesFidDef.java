package com.reuters.sfc.historical.general;

/**
 * Stand-in for a Reuters SFC time series field definition: FID and name.
 */
public class TimeSeriesFidDef {
    private final int fid;
    private final String name;

    public TimeSeriesFidDef(int fid, String name) {
        this.fid = fid;
        this.name = name;
    }

    public int fid() {
        return fid;
    }

    public String name() {
        return name;
    }
}

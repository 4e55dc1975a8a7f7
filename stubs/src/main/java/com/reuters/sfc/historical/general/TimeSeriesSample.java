package com.reuters.sfc.historical.general;

import java.util.Date;

/**
 * Stand-in for one sample (row) of a time series: its date and its field values.
 */
public class TimeSeriesSample {
    private final Date date;
    private final TimeSeriesFieldValue[] values;

    TimeSeriesSample(Date date, TimeSeriesFieldValue[] values) {
        this.date = date;
        this.values = values;
    }

    public Date date() {
        return date;
    }

    public int numOfFields() {
        return values.length;
    }

    public TimeSeriesFieldValue valueByIndex(int i) {
        return values[i];
    }

    /** The value of the field, or null when the series has no such field. */
    public TimeSeriesFieldValue valueByFid(int fid) {
        for (TimeSeriesFieldValue v : values)
            if (v.fid() == fid)
                return v;
        return null;
    }
}

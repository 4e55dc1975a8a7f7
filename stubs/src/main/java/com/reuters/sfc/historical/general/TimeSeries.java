package com.reuters.sfc.historical.general;

import java.util.List;

/**
 * Stand-in for a Reuters SFC time series reply: its samples and field vectors.
 */
public class TimeSeries {
    private final String name;
    private final List<TimeSeriesSample> samples;
    private final TimeSeriesFidDef[] fields;

    TimeSeries(String name, List<TimeSeriesSample> samples, TimeSeriesFidDef[] fields) {
        this.name = name;
        this.samples = samples;
        this.fields = fields;
    }

    public boolean complete() {
        return true;
    }

    public boolean empty() {
        return samples.isEmpty();
    }

    public int count() {
        return samples.size();
    }

    public int numOfFields() {
        return fields.length;
    }

    public TimeSeriesSample sampleByIndex(int i) {
        return samples.get(i);
    }

    public TimeSeriesFieldVector vectorByIndex(int i) {
        return new TimeSeriesFieldVector(fields[i].name());
    }

    public String text() {
        return name + ": " + samples.size() + " samples";
    }
}

package com.brirador.neuron.gui.charts;

import org.jfree.data.HighLowDataset;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.OHLCDataset;

/**
 * Hands a HighLowDataset (values read as Number) to the plot and the high-low renderer, which read
 * an OHLCDataset.
 */
public class HighLowDatasetAdapter extends AbstractXYDataset implements OHLCDataset {

    /**
     * Read on every call, so later changes to this dataset show through the adapter; the adapter
     * registers no listener on it.
     */
    private final HighLowDataset data;

    public HighLowDatasetAdapter(HighLowDataset data) {
        this.data = data;
    }

    public int getSeriesCount() {
        return data.getSeriesCount();
    }

    public Comparable getSeriesKey(int series) {
        return data.getSeriesKey(series);
    }

    public int getItemCount(int series) {
        return data.getItemCount(series);
    }

    public Number getX(int series, int item) {
        return data.getXValue(series, item);
    }

    public Number getY(int series, int item) {
        return data.getYValue(series, item);
    }

    public Number getHigh(int series, int item) {
        return data.getHighValue(series, item);
    }

    /**
     * Goes through getHigh, so a subclass that overrides the Number getter changes this one too;
     * low, open, close and volume work the same way.
     */
    public double getHighValue(int series, int item) {
        return toDouble(getHigh(series, item));
    }

    public Number getLow(int series, int item) {
        return data.getLowValue(series, item);
    }

    public double getLowValue(int series, int item) {
        return toDouble(getLow(series, item));
    }

    public Number getOpen(int series, int item) {
        return data.getOpenValue(series, item);
    }

    public double getOpenValue(int series, int item) {
        return toDouble(getOpen(series, item));
    }

    public Number getClose(int series, int item) {
        return data.getCloseValue(series, item);
    }

    public double getCloseValue(int series, int item) {
        return toDouble(getClose(series, item));
    }

    public Number getVolume(int series, int item) {
        return data.getVolumeValue(series, item);
    }

    public double getVolumeValue(int series, int item) {
        return toDouble(getVolume(series, item));
    }

    /**
     * A null value becomes NaN instead of throwing a NullPointerException on unboxing.
     */
    private static double toDouble(Number value) {
        return value == null ? Double.NaN : value.doubleValue();
    }
}

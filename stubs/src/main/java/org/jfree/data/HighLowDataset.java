/*
 * Stand-in for JFreeChart 0.9's org.jfree.data.HighLowDataset: series of items with x, y, high, low, open,
 * close and volume values, each read as a Number (JFreeChart 1.0's OHLCDataset reads them as double under
 * the same method names, so the two cannot be one type).
 */
package org.jfree.data;

import org.jfree.data.general.SeriesDataset;

public interface HighLowDataset extends SeriesDataset {

    /** The number of items in the series. */
    int getItemCount(int series);

    Number getXValue(int series, int item);

    Number getYValue(int series, int item);

    Number getHighValue(int series, int item);

    Number getLowValue(int series, int item);

    Number getOpenValue(int series, int item);

    Number getCloseValue(int series, int item);

    Number getVolumeValue(int series, int item);
}

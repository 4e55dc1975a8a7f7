package com.reuters.sfc.historical.general;

/**
 * Stand-in for the Reuters SFC time series client.
 */
public interface TimeSeriesClient {
    void processTimeSeriesComplete(TimeSeries series);
    void processTimeSeriesError(TimeSeries series);
    void processTimeSeriesInfo(TimeSeries series);
}

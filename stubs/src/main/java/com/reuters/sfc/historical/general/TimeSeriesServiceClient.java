package com.reuters.sfc.historical.general;

/**
 * Stand-in for the Reuters SFC time series service client.
 */
public interface TimeSeriesServiceClient {
    void processServiceInactive(TimeSeriesService service);
    void processServiceInfo(TimeSeriesService service);
    void processServiceStale(TimeSeriesService service);
    void processServiceSync(TimeSeriesService service);
}

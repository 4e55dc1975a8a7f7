package com.reuters.sfc.realtime.general;

/**
 * Stand-in for the Reuters SFC record service client.
 */
public interface RTRecordServiceClient {
    void processServiceInactive(RTRecordService service);
    void processServiceInfo(RTRecordService service);
    void processServiceStale(RTRecordService service);
    void processServiceSync(RTRecordService service);
}

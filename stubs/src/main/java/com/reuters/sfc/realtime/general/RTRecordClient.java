package com.reuters.sfc.realtime.general;

/**
 * Stand-in for the Reuters SFC record client: the record's state changes and updates.
 */
public interface RTRecordClient {
    void processRecordInfo(RTRecord record);
    void processRecordSync(RTRecord record);
    void processRecordStale(RTRecord record);
    void processRecordNotStale(RTRecord record);
    void processRecordInactive(RTRecord record);
    void processUpdate(RTRecord record, int fieldCount);
    void processUpdateComplete(RTRecord record);
    void processRecordResync(RTRecord record);
    void processResyncComplete(RTRecord record);
}

package com.brirador.neuron.algorithm.vwap;

/**
 * A schedule event registered by the VwapAlgorithm for one VWAP: its ID, its type (1 = open,
 * 2 = day wave, 3 = listed close, 4 = OTC close), the VWAP's ID, and for a day wave whether it
 * starts a new bucket.
 */
class EventData {
    String eventID;
    int eventType;
    String vwapID;
    boolean newBucketEvent;

    EventData(String eventID, int eventType, String vwapID) {
        this.eventID = eventID;
        this.eventType = eventType;
        this.vwapID = vwapID;
    }
}

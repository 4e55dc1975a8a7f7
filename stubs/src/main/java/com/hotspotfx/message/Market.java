package com.hotspotfx.message;

/**
 * Stand-in for the HotSpot FX API's market message (type 320): the bid and offer levels of a
 * currency pair ("EUR/USD").
 */
public class Market extends HsfxMessage {
    public String currpair;
    public Price[] bids = new Price[0];
    public Price[] offers = new Price[0];
    public int numBids;
    public int numOffers;

    public int getMessageType() {
        return 320;
    }
}

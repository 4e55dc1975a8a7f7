package com.hotspotfx.message;

/**
 * Stand-in for the HotSpot FX API's price level: price and quantity as text, and the number of
 * requests behind it.
 */
public class Price {
    public String price;
    public String quantity;
    public int numReqs;
}

package com.hotspotfx.message;

/**
 * Stand-in for the HotSpot FX API's trade message (type 303): the pair's two currencies and the
 * value date.
 */
public class Trade extends HsfxMessage {
    public String ccy1;
    public String ccy2;
    public String valueDate;

    public int getMessageType() {
        return 303;
    }
}

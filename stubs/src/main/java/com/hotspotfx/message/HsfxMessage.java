package com.hotspotfx.message;

/**
 * Stand-in for the HotSpot FX API's message base: every message has a numeric type (320 market,
 * 303 trade).
 */
public abstract class HsfxMessage {
    public abstract int getMessageType();
}

package com.hotspotfx.message;

/**
 * Stand-in for the HotSpot FX API's exception.
 */
public class HsfxException extends Exception {
    public HsfxException(String message) {
        super(message);
    }
}

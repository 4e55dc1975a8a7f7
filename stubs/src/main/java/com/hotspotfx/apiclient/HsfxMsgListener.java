package com.hotspotfx.apiclient;

import com.hotspotfx.message.HsfxMessage;

/**
 * Stand-in for the HotSpot FX API's message listener.
 */
public interface HsfxMsgListener {
    void onMessage(HsfxMessage msg);
}

package com.reuters.sfc.realtime.general;

/**
 * Stand-in for the Reuters SFC client of single field updates.
 */
public interface RTFieldClient {
    void processFieldUpdate(RTField field);
}

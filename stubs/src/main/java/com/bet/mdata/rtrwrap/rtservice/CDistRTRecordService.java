package com.bet.mdata.rtrwrap.rtservice;

import com.reuters.sfc.realtime.general.RTRecordService;

/**
 * Stand-in for the EVO (com.bet) record service over a CDist feed; its records are those of the
 * Reuters SFC stand-in (the "reuters" UpdateFeed).
 */
public class CDistRTRecordService extends RTRecordService {
    private boolean enabled;

    public CDistRTRecordService(String name) {
        super(name);
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

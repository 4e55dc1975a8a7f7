package com.reuters.sfc.realtime.impl.srcside.broker;

import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.utility.ObjectId;

/**
 * Stand-in for the Reuters SFC record service reached through a Triarch broker (host and port).
 * Its records come from the "reuters" UpdateFeed like every RTRecordService of this stand-in.
 */
public class BrokerRTRecordService extends RTRecordService {
    private boolean enabled;

    public BrokerRTRecordService(ObjectId id, String serviceName, String host, int port, int retries) {
        super(serviceName);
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

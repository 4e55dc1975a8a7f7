package com.cbid.toolkit;

import java.util.List;

/**
 * Stand-in for the ILX toolkit's event subscriber: receives the toolkit events of one type
 * ("SESSION", "DCM").
 */
public abstract class ToolkitEventSubscriber {
    private final String type;

    public ToolkitEventSubscriber(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract void onToolkitEvent(ToolkitServiceEvent event, List data, long timestamp);
}

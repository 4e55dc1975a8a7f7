package com.cbid.toolkit;

import java.util.List;

/**
 * Stand-in for the ILX toolkit manager: starts a toolkit session for a host with its event
 * subscribers.
 */
public class ToolkitManager {
    public static Toolkit getInstance(String host, List subscribers) throws ToolkitException {
        if (subscribers == null)
            throw new ToolkitException("no subscribers");
        return new Toolkit(host, subscribers);
    }
}

package com.brirador.server;

import java.util.Map;

/**
 * Called from the monitor's timer thread after each check, with the monitor's live map.
 */
public interface SystemHealthStatusListener {

    /**
     * Called when the status updates.
     * 
     * @param systemHealthStatusMessages A Map of SystemHealthStatusMessage instances, keyed by host
     */
    public void statusUpdate(Map systemHealthStatusMessages);

}

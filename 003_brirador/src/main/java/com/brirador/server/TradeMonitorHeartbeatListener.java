package com.brirador.server;

/**
 * Told how the heartbeat to the trade monitor goes: connection lost and re-established, changes
 * of its status, resource conflicts it reports, and (as a SystemHealthStatusListener) the system
 * health messages it holds.
 */
public interface TradeMonitorHeartbeatListener extends SystemHealthStatusListener {

    public void connectionToTradeMonitorLost();

    public void connectionToTradeMonitorReestablished();

    /**
     * @param status 0 when the trade monitor reports all well, 1 on an error
     * @param message the trade monitor's text for that status
     */
    public void heartbeatStatusChanged(int status, String message);

    /**
     * @param conflicts one line for each conflict
     */
    public void resourceConflict(String[] conflicts);
}

package com.brirador.basketserver;

import java.util.Map;

/**
 * The client's link to the basket server as the GUI sees it (see AbstractClientSideProtocolDriver).
 */
public interface IClientSideProtocolDriver {

    public TradeMonitorStatusMessage getTradeMonitorStatus() throws Throwable;

    public Map getSystemHealthStatus() throws Throwable;

    /**
     * Releases the given locks on the server; returns the locks still held.
     */
    public LockedObjects forceUnlock(LockedObjects lockedObjects) throws Throwable;
}

package com.brirador.events;

import com.brirador.basketserver.BasketServerListener;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.config.validators.ValidatorListener;
import com.brirador.sahara.quotefeed.QuoteEngineListener;
import com.brirador.server.SystemHealthMonitor;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one place the client's parts register for system events: basket server messages, system
 * health and trade monitor heartbeats (handed on to the client side processor and the local
 * health monitor, which report them), quote engine status and validator results (kept here for
 * whoever reports them).
 */
public final class SystemEventManager {

    private static SystemEventManager instance;

    private final List quoteEngineListeners = Collections.synchronizedList(new ArrayList());
    private final List validatorListeners = Collections.synchronizedList(new ArrayList());

    private SystemEventManager() {
    }

    public static synchronized SystemEventManager getInstance() {
        if (instance == null) {
            instance = new SystemEventManager();
        }
        return instance;
    }

    public void registerQuoteEngineListener(QuoteEngineListener listener) {
        quoteEngineListeners.add(listener);
    }

    public void registerBasketServerListener(BasketServerListener listener) {
        ClientSideProcessor.getInstance().addServerListener(listener);
    }

    /**
     * The listener hears the health reports of the server (through the client side processor)
     * and of the client's own health monitor.
     */
    public void registerSystemHealthStatusListener(SystemHealthStatusListener listener) {
        ClientSideProcessor.getInstance().setSystemHealthStatusListener(listener);
        SystemHealthMonitor.getInstance().setSystemHealthStatusListener(listener);
    }

    public void registerTradeMonitorHeartbeatListener(TradeMonitorHeartbeatListener listener) {
        ClientSideProcessor.getInstance().setTradeMonitorHeartbeatListener(listener);
    }

    public void addValidatorListener(ValidatorListener listener) {
        validatorListeners.add(listener);
    }
}

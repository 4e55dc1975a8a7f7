package com.cbid.toolkit;

import com.cbid.toolkit.service.DynamicQuoteService;
import com.cbid.toolkit.service.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ILX toolkit session. It offers the "DynamicQuote" service (over the "ilx"
 * UpdateFeed); once started it tells its SESSION subscribers that the session is connected and
 * wakes the threads waiting on it.
 */
public class Toolkit {
    private final String host;
    private final List subscribers;

    Toolkit(String host, List subscribers) {
        this.host = host;
        this.subscribers = new ArrayList(subscribers);
        Thread t = new Thread(this::sessionConnect, "ilx-toolkit");
        t.setDaemon(true);
        t.start();
    }

    private void sessionConnect() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        }
        for (Object o : subscribers) {
            ToolkitEventSubscriber s = (ToolkitEventSubscriber) o;
            if ("SESSION".equals(s.getType()))
                s.onToolkitEvent(ToolkitServiceEvent.SESSION_CONNECT, new ArrayList(), System.currentTimeMillis());
        }
        // Those waiting for the session are woken; one that starts waiting a little later is woken
        // by a later round.
        for (int i = 0; i < 20; i++) {
            synchronized (this) {
                notifyAll();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The named service, or null when the toolkit has none of that name. */
    public Service getService(String name) {
        return "DynamicQuote".equals(name) ? new DynamicQuoteService() : null;
    }

    public void releaseService(Service service) {
    }
}

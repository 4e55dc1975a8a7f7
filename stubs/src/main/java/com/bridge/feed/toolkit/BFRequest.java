package com.bridge.feed.toolkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Bridge Feed toolkit request; its listeners get its responses.
 */
public abstract class BFRequest {
    private final List<BFToolkitListener> listeners = new CopyOnWriteArrayList<>();

    public void addBFToolkitListener(BFToolkitListener l) {
        listeners.add(l);
    }

    public void removeBFToolkitListener(BFToolkitListener l) {
        listeners.remove(l);
    }

    /** Hands a response of the type to the listeners. */
    protected void respond(int type, BFResponse response, boolean error, boolean close) {
        BFToolkitEvent e = new BFToolkitEvent(this, type, response, error, close);
        for (BFToolkitListener l : listeners)
            l.toolkitResponse(e);
    }
}

package com.reuters.sfc.realtime.chains.general;

import feedserver.UpdateFeed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for a Reuters SFC record chain: the RICs a chain record links to, from the "reuters"
 * UpdateFeed lines of the chain's name ("0#IBM.BOOK link=IBMa.BOOK link=IBMb.BOOK"). Each such
 * line replaces the elements; the client hears the added elements and that the chain is complete.
 */
public class RecordChain implements UpdateFeed.Subscriber {
    private final String name;
    private RecordChainClient client;
    private Vector elements = new Vector();
    private int previousCount;

    public RecordChain(String name, RecordChainClient client) {
        this.name = name;
        this.client = client;
        UpdateFeed.get("reuters").subscribe(name, this);
    }

    public String name() {
        return name;
    }

    public synchronized int count() {
        return elements.size();
    }

    public synchronized int previousCount() {
        return previousCount;
    }

    public synchronized Enumeration elements() {
        return new Vector(elements).elements();
    }

    public String text() {
        return name + " " + count() + " elements";
    }

    public void unsetClient() {
        client = null;
    }

    public void cleanUp() {
        UpdateFeed.get("reuters").unsubscribe(name, this);
        client = null;
    }

    public void update(String[] u) {
        Vector added = new Vector();
        synchronized (this) {
            previousCount = 0;
            elements = new Vector();
            for (String link : UpdateFeed.values(u, "link")) {
                RecordChainElement e = new RecordChainElement(link);
                elements.add(e);
                added.add(e);
            }
        }
        RecordChainClient c = client;
        if (c == null)
            return;
        if (c instanceof RecordChainExClient)
            ((RecordChainExClient) c).processChainAddElements(this, added);
        c.processChainComplete(this);
    }
}

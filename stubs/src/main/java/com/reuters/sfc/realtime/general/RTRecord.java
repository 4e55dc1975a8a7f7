package com.reuters.sfc.realtime.general;

import feedserver.UpdateFeed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Reuters SFC real-time record: the fields of one instrument (RIC), kept from the
 * updates of the "reuters" UpdateFeed ("IBM.N 22:BID=101.5 25:ASK=101.6 30:BIDSIZE=5", the name
 * optional). The first update makes the record hold data (processRecordSync), each later one is an
 * update (processUpdateComplete, updatedElements the fields it carried).
 */
public class RTRecord implements UpdateFeed.Subscriber {
    private final String symbol;
    private final Map<Integer, RTField> fields = new LinkedHashMap<>();
    private List<RTField> updated = new ArrayList<>();
    private final List<Object> clients = new CopyOnWriteArrayList<>();
    private boolean hasData;

    RTRecord(String symbol) {
        this.symbol = symbol;
        UpdateFeed.get("reuters").subscribe(symbol, this);
    }

    public String symbol() {
        return symbol;
    }

    public boolean active() {
        return true;
    }

    public synchronized boolean hasData() {
        return hasData;
    }

    public String text() {
        return hasData ? "OK" : "awaiting data";
    }

    public void addClient(Object client) {
        if (!clients.contains(client))
            clients.add(client);
    }

    public void dropClient(Object client) {
        clients.remove(client);
    }

    public boolean hasClient(Object client) {
        return clients.contains(client);
    }

    public synchronized Enumeration elements() {
        return new Vector(fields.values()).elements();
    }

    public synchronized Enumeration updatedElements() {
        return new Vector(updated).elements();
    }

    public synchronized RTField field(int fid) {
        return fields.get(fid);
    }

    public RTPriceField price(int fid) {
        RTField f = field(fid);
        return f instanceof RTPriceField ? (RTPriceField) f : f == null ? null : new RTPriceField(fid, f.name(), f.string());
    }

    public RTIntegerField integer(int fid) {
        RTField f = field(fid);
        return f instanceof RTIntegerField ? (RTIntegerField) f : f == null ? null : new RTIntegerField(fid, f.name(), f.string());
    }

    public synchronized RTField fieldByName(String name) {
        for (RTField f : fields.values())
            if (name.equals(f.name()))
                return f;
        return null;
    }

    public void update(String[] u) {
        boolean first;
        synchronized (this) {
            updated = new ArrayList<>();
            for (int i = 1; i < u.length; i++) {
                String[] kv = u[i].split("=", 2);
                String[] id = kv[0].split(":", 2);
                RTField f = RTField.of(Integer.parseInt(id[0]), id.length > 1 ? id[1] : "", kv.length > 1 ? kv[1] : "");
                fields.put(f.fid(), f);
                updated.add(f);
            }
            first = !hasData;
            hasData = true;
        }
        for (Object c : clients) {
            if (c instanceof RTRecordClient) {
                RTRecordClient rc = (RTRecordClient) c;
                if (first) {
                    rc.processRecordSync(this);
                } else {
                    rc.processUpdate(this, updated.size());
                    rc.processUpdateComplete(this);
                }
            }
            if (c instanceof RTFieldClient)
                for (RTField f : updated)
                    ((RTFieldClient) c).processFieldUpdate(f);
        }
    }
}

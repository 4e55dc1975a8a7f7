package com.reuters.sfc.realtime.general;

import com.reuters.sfc.realtime.chains.general.RecordChain;
import com.reuters.sfc.realtime.chains.general.RecordChainClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Reuters SFC real-time record service: one RTRecord per RIC (see RTRecord for
 * where the data comes from), record chains, and its clients.
 */
public class RTRecordService {
    private final String name;
    private final Map<String, RTRecord> records = new ConcurrentHashMap<>();
    private final List<RTRecordServiceClient> clients = new CopyOnWriteArrayList<>();

    public RTRecordService(String name) {
        this.name = name;
    }

    public boolean active() {
        return true;
    }

    public String text() {
        return name + " active";
    }

    public void addClient(RTRecordServiceClient client) {
        clients.add(client);
    }

    public void dropClient(RTRecordServiceClient client) {
        clients.remove(client);
    }

    public RTRecord rtRecord(String ric, int[] fids) {
        return records.computeIfAbsent(ric, RTRecord::new);
    }

    public RTRecord rtRecord(String ric, int[] fids, Object client) {
        return rtRecord(ric, fids);
    }

    public RecordChain recordChain(String name, RecordChainClient client) {
        return new RecordChain(name, client);
    }
}

package com.reuters.sfc;

import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.utility.ObjectId;
import com.reuters.utility.config.XConfigDb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Reuters SFC session. It is up once created; its record and time series services
 * are those of this stand-in (see RTRecordService, TimeSeriesService).
 */
public class Session {
    private final ObjectId id;
    private final List<SessionClient> clients = new CopyOnWriteArrayList<>();

    private Session(ObjectId id) {
        this.id = id;
    }

    public static Session create(ObjectId id, XConfigDb config) {
        return new Session(id);
    }

    public static void release(Session session) {
        session.clients.clear();
    }

    public void addClient(SessionClient client) {
        clients.add(client);
        client.processSessionUp(this, "local");
    }

    public void dropClient(SessionClient client) {
        clients.remove(client);
    }

    public boolean isConnected() {
        return true;
    }

    public boolean isRecoverable() {
        return true;
    }

    public int getReconnectInterval() {
        return 0;
    }

    public String getErrorText() {
        return "";
    }

    public RTRecordService getRecordService(String name) {
        return new RTRecordService(name);
    }

    public TimeSeriesService getTimeSeriesService(String name) {
        return new TimeSeriesService(name);
    }

    public String toString() {
        return "Session " + id;
    }
}

package com.bet.mdata.rtrwrap;

import com.bet.mdata.rtrwrap.rtservice.CDistRTRecordService;
import com.bet.util.dir.Directory;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EVO (com.bet) record service factory: the services named under "rtrsvc" in
 * the configuration directory; a service of type "cdistSvc" is a CDistRTRecordService.
 */
public class RTRecordServiceFactory {
    private static final Map<String, RTRecordService> SERVICES = new ConcurrentHashMap<>();
    private static Directory config;

    public static void init(Directory directory) {
        config = directory;
        SERVICES.clear();
    }

    public static RTRecordService getService(String id) {
        return SERVICES.computeIfAbsent(id, n -> {
            Directory svc = config == null || config.getChildDirectory("rtrsvc") == null ? null
                    : config.getChildDirectory("rtrsvc").getChildDirectory(n);
            return svc != null && "cdistSvc".equals(svc.getAttribute("type")) ? new CDistRTRecordService(n) : new RTRecordService(n);
        });
    }
}

package com.linar.jintegra;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for J-Integra's InterfaceDesc: the registry of COM interfaces the generated proxies
 * fill in their static initialisers. The bridge uses it to wrap an interface result of a call in
 * the proxy class the member names.
 */
public class InterfaceDesc {
    private static final Map<String, InterfaceDesc> BY_IID = new HashMap<>();

    final String iid;
    final Class proxyClass;
    final String baseIid;
    final int firstSlot;
    final MemberDesc[] members;

    private InterfaceDesc(String iid, Class proxyClass, String baseIid, int firstSlot, MemberDesc[] members) {
        this.iid = iid;
        this.proxyClass = proxyClass;
        this.baseIid = baseIid;
        this.firstSlot = firstSlot;
        this.members = members;
    }

    public static synchronized void add(String iid, Class proxyClass, String baseIid, int firstSlot, MemberDesc[] members) {
        BY_IID.put(iid, new InterfaceDesc(iid, proxyClass, baseIid, firstSlot, members));
    }

    static synchronized InterfaceDesc get(String iid) {
        return BY_IID.get(iid);
    }

    MemberDesc member(String name) {
        for (MemberDesc m : members)
            if (m.name.equals(name))
                return m;
        InterfaceDesc base = baseIid == null ? null : get(baseIid);
        return base == null ? null : base.member(name);
    }
}

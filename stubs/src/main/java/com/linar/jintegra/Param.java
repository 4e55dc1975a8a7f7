package com.linar.jintegra;

/**
 * Stand-in for J-Integra's Param: one parameter of a COM member as the generated proxies describe
 * it (name, VARTYPE, direction flags, size, interface id and proxy class of an interface result).
 */
public class Param {
    final String name;
    final int vartype, flags, size;
    final String iid;
    final Class proxyClass;

    public Param(String name, int vartype, int flags, int size, String iid, Class proxyClass) {
        this.name = name;
        this.vartype = vartype;
        this.flags = flags;
        this.size = size;
        this.iid = iid;
        this.proxyClass = proxyClass;
    }
}

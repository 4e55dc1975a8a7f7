package com.linar.jintegra;

/**
 * Stand-in for J-Integra's MemberDesc: a member of a COM interface, its Java parameter types and
 * its COM parameters (the last one the result).
 */
public class MemberDesc {
    final String name;
    final Class[] javaParams;
    final Param[] params;

    public MemberDesc(String name, Class[] javaParams, Param[] params) {
        this.name = name;
        this.javaParams = javaParams;
        this.params = params;
    }
}

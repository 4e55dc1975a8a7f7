package com.linar.jintegra;

/**
 * Stand-in for J-Integra's Cleaner: releases the COM reference a proxy holds.
 */
public class Cleaner {
    public static void release(Object o) {
        if (o instanceof RemoteObjRef)
            o = ((RemoteObjRef) o).getJintegraDispatch();
        if (o instanceof Dispatch)
            ((Dispatch) o).release();
    }
}

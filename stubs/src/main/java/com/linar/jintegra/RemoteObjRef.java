package com.linar.jintegra;

/**
 * Stand-in for J-Integra's RemoteObjRef: a Java wrapper of a COM object that hands out its
 * Dispatch.
 */
public interface RemoteObjRef {
    Dispatch getJintegraDispatch();
}

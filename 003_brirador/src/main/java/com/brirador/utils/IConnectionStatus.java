package com.brirador.utils;

/**
 * Told of the status of a connection (a FIX firm or end point) by name; status is one of the
 * connection status codes of the caller.
 */
public interface IConnectionStatus {

    public void notifyStatus(String name, int status);
}

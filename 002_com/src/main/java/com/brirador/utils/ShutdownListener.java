package com.brirador.utils;

/**
 * Registered with ShutdownManager: confirmShutdown may veto a shutdown, onShutdown is called
 * once the shutdown proceeds.
 */
public interface ShutdownListener {

    public boolean confirmShutdown();

    public void onShutdown();
}

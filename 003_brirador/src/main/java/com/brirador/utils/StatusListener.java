package com.brirador.utils;

/**
 * Told by a WaveSymbolStatus when its status value changes.
 */
public interface StatusListener {

    public void updateStatus(int status);
}

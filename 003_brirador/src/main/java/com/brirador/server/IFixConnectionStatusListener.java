package com.brirador.server;

/**
 * Told when the state of the FIX engine or of one of its sessions changes.
 */
public interface IFixConnectionStatusListener {

    public void statusChanged(IFixConnectionStatus fixConnectionStatus);
}

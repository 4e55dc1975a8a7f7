package com.brirador.server;

/**
 * A listener a FIX connection can be given for the messages of some or all of its targets
 * (IFixConnection.addMessageListener). No connection calls back on it yet, so it declares no
 * callbacks.
 */
public interface FixMessageListener {
}

package com.brirador.server;

/**
 * State of the FIX engine or of one FIX session.
 */
public enum FixConnectionStatusType {
    UP,
    DOWN,
    UNKNOWN
}

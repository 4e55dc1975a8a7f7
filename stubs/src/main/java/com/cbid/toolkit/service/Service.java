package com.cbid.toolkit.service;

/**
 * Stand-in for an ILX toolkit service.
 */
public abstract class Service {
    public boolean isAvailable() {
        return true;
    }
}

package com.cbid.toolkit.service;

/**
 * Stand-in for the ILX toolkit's service failure.
 */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}

package com.brirador.utils;

/**
 * Thrown after a failure has already been reported to a listener, so the caller's catch block
 * can drop it and return normally. Unchecked, so it passes through methods that declare other
 * exceptions.
 */
public class IgnoreException extends RuntimeException {

    public IgnoreException() {
        super();
    }
}

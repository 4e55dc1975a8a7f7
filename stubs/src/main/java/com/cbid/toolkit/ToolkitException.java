package com.cbid.toolkit;

/**
 * Stand-in for the ILX toolkit's start-up failure.
 */
public class ToolkitException extends Exception {
    public ToolkitException(String message) {
        super(message);
    }
}

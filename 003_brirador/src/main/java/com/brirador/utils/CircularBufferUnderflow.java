package com.brirador.utils;

/** Thrown if the CircularBuffer is initialized to a negative size. */
public class CircularBufferUnderflow extends RuntimeException {
    /** Creates the CircularBufferUnderflow exception with no message. */
    public CircularBufferUnderflow() {
        // CircularBuffer throws this no-message form, so getMessage() returns null there. It is
        // unchecked, so callers need not declare it.
        super();
    }

    /**
     * @param message
     *            the exception message.
     */
    public CircularBufferUnderflow(String message) {
        super(message);
    }

    /**
     * Creates the CircularBufferUnderflow exception with a message and a
     * cause.
     * 
     * @param message
     *            the exception message.
     * @param cause
     *            the exception cause.
     */
    public CircularBufferUnderflow(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause
     *            the exception cause.
     */
    public CircularBufferUnderflow(Throwable cause) {
        super(cause);
    }
}

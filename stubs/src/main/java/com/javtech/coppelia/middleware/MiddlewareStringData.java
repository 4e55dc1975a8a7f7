/*
 * Stand-in for Javelin Coppelia's MiddlewareStringData: a raw FIX string posted to the engine for one
 * destination session.
 */
package com.javtech.coppelia.middleware;

public class MiddlewareStringData {

    final String id;
    final String destination;
    final String data;

    /**
     * @param id the caller's id for the message
     * @param destination the session (remote comp id) to send it on
     * @param data the raw FIX string
     */
    public MiddlewareStringData(String id, String destination, String data) {
        this.id = id;
        this.destination = destination;
        this.data = data;
    }
}

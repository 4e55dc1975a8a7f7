/*
 * Stand-in for Javelin Coppelia's MiddlewareEventListenerIF: receives the engine's events on a
 * middleware connection.
 */
package com.javtech.coppelia.middleware;

public interface MiddlewareEventListenerIF {

    void onMiddlewareEvent(MiddlewareEvent event) throws Exception;
}

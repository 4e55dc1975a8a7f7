/*
 * Stand-in for Javelin Coppelia's MiddlewareInterfaceFactory.
 */
package com.javtech.coppelia.middleware;

public class MiddlewareInterfaceFactory {

    /**
     * Connects to the engine's middleware port.
     *
     * @param uniqueID names this connection to the engine
     */
    public static MiddlewareInterface getSocketMiddlewareInterface(String host, int port, String uniqueID)
            throws Exception {
        return new SocketMiddlewareInterface(host, port, uniqueID);
    }
}

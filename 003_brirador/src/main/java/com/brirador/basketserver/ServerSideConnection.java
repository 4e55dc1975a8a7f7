/*
 * Lazily builds one server-side protocol driver from the configured class name and hands it out;
 * setup must run before getProtocolDriver, which otherwise throws.
 */
package com.brirador.basketserver;

import com.brirador.utils.properties.PropertyFile;

/**
 *
 * Instance of this class is used on the server side to setup driver
 *
 */

public final class ServerSideConnection
{
    private static ServerSideConnection singleton;

    private AbstractServerSideProtocolDriver protocolDriver;

    private ServerSideConnection() throws Throwable
    {
        String className = PropertyFile.getInstance().getBasketServerProtocolClassName();
        // A configuration naming the client in-proc driver is mapped to its server counterpart, so
        // one property can serve both sides; null passes through to the check below.
        className = "com.brirador.basketserver.ClientSideInProcDriver".equals(className)?"com.brirador.basketserver.ServerSideInProcDriver":className;
        System.out.println("Protocol class name:" + className);
        if (className != null && className.trim().length() != 0)
        {
            // Needs an accessible no-arg constructor; a class not extending
            // AbstractServerSideProtocolDriver fails with ClassCastException, and any failure
            // leaves singleton null so a later setup retries.
            protocolDriver = (AbstractServerSideProtocolDriver) Class.forName(className).newInstance();
        }
        else
        {
            throw new RuntimeException("Missing property BasketServer_PROTOCOL.");
        }
    }

    /**
     * Creates the singleton instance on the first call; later calls do nothing.
     */
    public static synchronized void setup() throws Throwable
    {
        if (singleton == null)
        {
            singleton = new ServerSideConnection();
        }
    }

    public static synchronized AbstractServerSideProtocolDriver getProtocolDriver()
    {
        if (singleton == null)
        {
            throw new RuntimeException("ServerSideConnection.setup() must be invoked prior to calling this method.");
        }
        return singleton.protocolDriver;
    }
}

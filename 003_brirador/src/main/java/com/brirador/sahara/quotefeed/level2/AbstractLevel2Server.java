/*
 * Base for Level 2 quote servers: a subclass's startUp does its setup and then passes a bound
 * ServerSocket to awaitClientConnections. Each accepted client gets its own
 * ClientSocketListenerThread, and all of them share the one session passed in.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.utils.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public abstract class AbstractLevel2Server {
    
    protected String  className = "AbstractLevel2Server";
    String awaitClientConnectionsMethod = "awaitClientConnections(ServerSocket)";


    /**
     * Never returns normally; only an IOException from accept ends the loop, and it propagates to
     * the caller.
     */
    protected void awaitClientConnections(ServerSocket serverSocket, ILevel2ServerSession session) throws IOException {
        while (true) {
            Log.debug(className, awaitClientConnectionsMethod, "Waiting for client connection");
            Socket clientSocket = serverSocket.accept();
            ClientSocketListenerThread thread = new ClientSocketListenerThread(clientSocket,session);
            thread.start();
            Log.debug(className, awaitClientConnectionsMethod, "client connected, Handling thread dispatched");
        }
    }

    /**
     * Starts the server.
     * @param args contains information on how the server should be started.
     */

    public abstract void startUp(Properties args);

}
